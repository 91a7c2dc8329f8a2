/*
 * Serves two roles, each driven by a stored target object and an integer mode. As a loader, it
 * parses an animation stream as zip or JSON, either straight from the stream or through a
 * temporary cache file that is renamed after a successful parse. As an instance factory, create()
 * uses the mode to allocate an object from a Class, build an empty EnumSet, or call a no-arg
 * Constructor. sendResult wraps a result in a Bundle for a remote callback. Each method casts the
 * target, so its runtime type must match the method being used.
 */
package com.samsung.android.pentastic.internal;

import android.os.Bundle;

import com.samsung.android.gtscell.RemoteCallback;
import com.samsung.android.gtscell.data.result.GtsItemResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;
import java.util.zip.ZipInputStream;

public final class DispatchingHandler implements InstanceFactory {
   
    /**
     * Requires the target to be a MapWrapper. A non-null fileName turns on disk caching, while
     * null parses straight from the stream with no cache key.
     */
    public LottieResultValue loadComposition(String url, InputStream inputStream, String extension, String fileName) throws IOException {
        FileExtension type;
        MapWrapper mapWrapper = (MapWrapper) this.target;
        LottieResultValue result;
        // Zip is chosen when the content type contains application/zip, or when the URL with its
        // query removed ends in .lottie. A null content type counts as JSON. For example,
        // a.lottie?v=2 is checked as a.lottie and gets ZIP.
        if ((extension == null ? "application/json" : extension).contains("application/zip") || url.split("\\?")[0].endsWith(".lottie")) {
            LottieLog.debug();
            type = FileExtension.ZIP;
            if (fileName == null) {
                result = CompositionLoader.fromZipStream(new ZipInputStream(inputStream), null);
            } else {
                // The stream is first written to a temp cache file, then parsed from that file
                // with the URL as the cache key.
                File zipCacheFile = mapWrapper.writeTempCacheFile(url, inputStream, type);
                FileInputStream fis = new FileInputStream(zipCacheFile);
                result = CompositionLoader.fromZipStream(new ZipInputStream(fis), url);
            }
        } else {
            LottieLog.debug();
            type = FileExtension.JSON;
            if (fileName == null) {
                result = CompositionLoader.fromJsonStream(inputStream, null);
            } else {
                File fileCacheFile = mapWrapper.writeTempCacheFile(url, inputStream, type);
                FileInputStream fis = new FileInputStream(new File(fileCacheFile.getAbsolutePath()));
                result = CompositionLoader.fromJsonStream(fis, url);
            }
        }
        // Move the finished temporary cache file to its final name.
        if (fileName != null && result.value != null) {
            String sanitizedUrl = MapWrapper.cacheFileName(url, type, true);
            File tempFile = new File(mapWrapper.getCacheDir(), sanitizedUrl);
            // Every ".temp" in the path is removed, so a path such as a.temp.json would become
            // a.json.
            String newName = tempFile.getAbsolutePath().replace(".temp", "");
            File cacheFile = new File(newName);
            boolean renamed = tempFile.renameTo(cacheFile);
            cacheFile.toString();
            LottieLog.debug();
            // A failed rename is only logged, and the parsed result is still returned.
            if (!renamed) {
                String message = "Unable to rename cache file " + tempFile.getAbsolutePath() + " to " + cacheFile.getAbsolutePath() + ".";
                LottieLog.warning(message);
            }
        }
        return result;
    }


    /**
     * Chooses the branch in create(): 1 allocates from a Class target, 2 builds an EnumSet from a
     * Type target, and any other value calls a Constructor target.
     */
    public final int mode;
    public final Object target;
    
    /**
     * Sets mode 0 with a MapWrapper target. The ServiceController argument is not stored.
     */
    public DispatchingHandler(MapWrapper mapWrapper, ServiceController serviceController) {
      this.mode = 0;
      this.target = mapWrapper;
    }

    public DispatchingHandler(Object target, int mode) {
      this.mode = mode;
      this.target = target;
    }

    /**
     * The target must be a RemoteCallback. The result is sent under the key gts_cell_result.
     */
    public void sendResult(GtsItemResult result) {
      RemoteCallback remoteCallback = (RemoteCallback) target;
      Bundle retVal = new Bundle();
      retVal.putParcelable("gts_cell_result", result);
      remoteCallback.sendResult(retVal);
    }


    @Override
    public Object create() {
      Object target = this.target;
      switch (this.mode) {
          case 1:
          // Any Exception thrown during allocation is wrapped together with advice on how to make
          // the type constructible.
          Class rawType = (Class) target;
          try {
            return InstanceAllocator.INSTANCE.allocate(rawType);
          } catch (Exception e) {
            String message = "Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.";
            throw new RuntimeException(message, e);
          }
          case 2:
          Type type = (Type) target;
          // Only works for a parameterized type whose first argument is a Class. For example,
          // EnumSet<Color> gives an empty EnumSet of Color, while a raw EnumSet or a type-variable
          // argument throws.
          if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                EnumSet enumSet = EnumSet.noneOf((Class) elementType);
                return enumSet;
            } else {
                throw new InvalidTypeException("Invalid EnumSet type: " + type.toString());
            }
          } else {
            throw new InvalidTypeException("Invalid EnumSet type: " + type.toString());
          }

          default:
          Constructor constructor = (Constructor) target;
          try{
            // A null argument array means no arguments, so the constructor must take none.
            return constructor.newInstance((Object[]) null);
          } catch (InstantiationException instantiationException) {
            String message = "Failed to invoke constructor '" + ReflectionSupport.describeConstructor(constructor) + "' with no args";
            throw new RuntimeException(message, instantiationException);
          } catch (InvocationTargetException invocationException) {
              String message2 = "Failed to invoke constructor '" + ReflectionSupport.describeConstructor(constructor) + "' with no args";
              // The exception that the constructor itself threw is unwrapped and used as the
              // cause.
              throw new RuntimeException(message2, invocationException.getCause());
          } catch (IllegalAccessException accessException) {
              DiagmonSdk sdk = ReflectionSupport.sdk;
              throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", accessException);
          }

      }
    }
}
