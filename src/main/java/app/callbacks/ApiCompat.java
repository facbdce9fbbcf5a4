/*
 * Static helpers wrapping newer Android platform calls: building an ImageReader for GPU-sampled
 * private-format images, waiting on a sync fence, registering a back callback, and reading typed
 * Intent extras and package-manager flag objects. For an ImageReader, callers create the builder
 * first and pass that same builder to each configure method before building.
 */
package app.callbacks;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter;

import java.io.Serializable;

public abstract class ApiCompat {

    public static void configureUsage(ImageReader.Builder builder) {
        // Buffers are sampled by the GPU as textures; with the PRIVATE format their pixels are not
        // readable through CPU planes.
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader.Builder createImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void configureImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void configureMaxImages(ImageReader.Builder builder) {
        // Caps simultaneously acquired images; acquiring an eighth before closing one fails.
        builder.setMaxImages(7);
    }

    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread with no timeout until the fence signals.
        fence.awaitForever();
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static Serializable getForegroundServiceStartParameter(Intent intent) {
        // The class-typed overload returns null when the extra is absent or of another type.
        return intent.getSerializableExtra(
                "com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter",
                ForegroundServiceStartParameter.class);
    }

    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
        // Zero requests no extra resolve flags.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static Object getChosenComponent(Intent intent) {
        return intent.getParcelableExtra(
                Intent.EXTRA_CHOSEN_COMPONENT,
                ComponentName.class);
    }

    public static Object getNotificationExtra(Intent intent) {
        return intent.getParcelableExtra(
                "notification",
                android.app.Notification.class);
    }

    public static void noOp() {
    }
}
