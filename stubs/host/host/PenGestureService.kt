// Stand-in for the pen gesture system service ("spengestureservice"), which SpenGestureManagerWrapper reaches by
// reflection: it keeps the hover icon (bytes and hotspot) and the attach and detach sounds it is given.
package host

import android.content.Context
import java.io.FileDescriptor
import java.io.FileInputStream

class PenGestureService {
    var hoverIcon: ByteArray? = null
    var hotspotX = 0f
    var hotspotY = 0f
    var attachSound: ByteArray? = null
    var detachSound: ByteArray? = null

    fun setPenHoverIcon(context: Context, fd: FileDescriptor, x: Float, y: Float) {
        hoverIcon = FileInputStream(fd).readBytes()
        hotspotX = x
        hotspotY = y
    }

    fun resetPenHoverIcon(context: Context) {
        hoverIcon = null
    }

    fun setPenAttachSound(context: Context, fd: FileDescriptor) {
        attachSound = FileInputStream(fd).readBytes()
    }

    fun setPenDetachSound(context: Context, fd: FileDescriptor) {
        detachSound = FileInputStream(fd).readBytes()
    }

    fun resetPenAttachSound(context: Context) {
        attachSound = null
    }

    fun resetPenDetachSound(context: Context) {
        detachSound = null
    }
}
