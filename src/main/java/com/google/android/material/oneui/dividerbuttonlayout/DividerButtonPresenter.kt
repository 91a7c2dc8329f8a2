/*
 * Connects an appcompat MenuBuilder to a DividerButtonLayout. It keeps the menu passed to
 * initForMenu and, when the menu reports changes, either rebuilds or refreshes the layout.
 * menuView is lateinit, so it must be assigned before getMenuView or updateMenuView is called, or
 * the access throws. Expanding and collapsing action views, submenus, action-item flagging and
 * saving state are all declined or ignored.
 */
package com.google.android.material.oneui.dividerbuttonlayout

import android.content.Context
import android.os.Parcelable
import android.view.ViewGroup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.view.menu.SubMenuBuilder

class DividerButtonPresenter: MenuPresenter {
    /**
     * While this is true, updateMenuView returns at once, so menu changes made in the meantime
     * only show after a later update call.
     */
    var updateSuspended: Boolean = false

    private var menuBuilder: MenuBuilder? = null

    lateinit var menuView: DividerButtonLayout

    override fun collapseItemActionView(menu: MenuBuilder, item: MenuItemImpl): Boolean {
        return false
    }

    override fun expandItemActionView(menu: MenuBuilder, item: MenuItemImpl): Boolean {
        return false
    }

    override fun getId(): Int {
        return 0
    }

    override fun getMenuView(root: ViewGroup?): MenuView {
        return menuView
    }

    override fun initForMenu(context: Context, menu: MenuBuilder) {
        menuBuilder = menu
    }

    override fun flagActionItems(): Boolean {
        return false
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {}

    override fun onRestoreInstanceState(state: Parcelable) {}

    override fun onSaveInstanceState(): Parcelable? {
        return null
    }

    override fun onSubMenuSelected(subMenu: SubMenuBuilder): Boolean {
        return false
    }

    override fun setCallback(cb: MenuPresenter.Callback) {}

    override fun updateMenuView(cleared: Boolean) {
        if (updateSuspended) {
            return
        }
        // When cleared is true, buildMenuView rebuilds the layout from scratch; otherwise
        // updateMenuView refreshes the views that already exist.
        if (cleared) {
            menuView.buildMenuView()
        } else {
            menuView.updateMenuView()
        }
    }
}
