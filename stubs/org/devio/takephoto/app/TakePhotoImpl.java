/* Replacement (stubs/) for the TakePhoto 4.x library, which no reachable registry serves: a plain stand-in for the camera/album picker with only the members the app calls. */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera: starts the system camera writing into the given file (through the app's FileProvider
 * when the manifest has one, else through a MediaStore entry that is copied back). Album: starts
 * the system picker and copies the picked images into the app's cache. The images are then
 * turned upright, cropped to the aspect/output size and compressed as configured, and handed to
 * takeSuccess; takeCancel when nothing was picked, takeFail when a step fails.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int RC_CAPTURE = 0x3001;
    private static final int RC_ALBUM = 0x3002;
    private static final String STATE = "takephoto_state";

    private final Activity activity;
    private final TakeResultListener listener;

    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;
    private CropOptions cropOptions;
    private String captureTargetPath;
    private String captureMediaUri;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE);
        if (state != null) {
            compressConfig = (CompressConfig) state.getSerializable("compressConfig");
            takePhotoOptions = (TakePhotoOptions) state.getSerializable("takePhotoOptions");
            cropOptions = (CropOptions) state.getSerializable("cropOptions");
            captureTargetPath = state.getString("captureTargetPath");
            captureMediaUri = state.getString("captureMediaUri");
            limit = state.getInt("limit", 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle state = new Bundle();
        state.putSerializable("compressConfig", compressConfig);
        state.putSerializable("takePhotoOptions", takePhotoOptions);
        state.putSerializable("cropOptions", cropOptions);
        state.putString("captureTargetPath", captureTargetPath);
        state.putString("captureMediaUri", captureMediaUri);
        state.putInt("limit", limit);
        outState.putBundle(STATE, state);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        cropOptions = null;
        startCapture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        cropOptions = options;
        startCapture(outPutUri);
    }

    @Override
    public void onPickMultiple(int limit) {
        cropOptions = null;
        startAlbum(limit);
    }

    @Override
    public void onPickMultipleWithCrop(CropOptions options) {
        cropOptions = options;
        startAlbum(1);
    }

    private void startCapture(Uri outPutUri) {
        File target;
        if (outPutUri != null && "file".equals(outPutUri.getScheme()) && outPutUri.getPath() != null) {
            target = new File(outPutUri.getPath());
        } else {
            target = new File(workDir(), System.currentTimeMillis() + ".jpg");
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        captureTargetPath = target.getAbsolutePath();
        captureMediaUri = null;
        Uri cameraUri = cameraOutputUri(target);
        if (cameraUri == null) {
            fail(new ArrayList<TImage>(), "无法保存照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, RC_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            deleteMediaEntry();
            fail(new ArrayList<TImage>(), "没有可用的相机");
        }
    }

    /** A Uri the camera app may write to: file Uri before API 24, else FileProvider, else MediaStore. */
    private Uri cameraOutputUri(File target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(target);
        }
        String authority = fileProviderAuthority();
        if (authority != null) {
            try {
                return FileProvider.getUriForFile(activity, authority, target);
            } catch (IllegalArgumentException ignored) {
                // The provider does not cover this folder: fall back to MediaStore.
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, target.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                captureMediaUri = uri.toString();
            }
            return uri;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String fileProviderAuthority() {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (FileProvider.class.getName().equals(provider.name) && provider.authority != null) {
                        return provider.authority.split(";")[0];
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    private void startAlbum(int limit) {
        this.limit = Math.max(1, limit);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // This stub starts the system picker, which has no cap on how many images may be chosen,
        // unlike the library's own multi-select screen, which stops the user at the limit.
        if (this.limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, RC_ALBUM);
        } catch (ActivityNotFoundException e) {
            fail(new ArrayList<TImage>(), "没有可用的相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_ALBUM) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == RC_CAPTURE) {
                deleteMediaEntry();
            }
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            List<String> originals = new ArrayList<>();
            if (requestCode == RC_CAPTURE) {
                File target = new File(captureTargetPath);
                if (captureMediaUri != null) {
                    try {
                        copy(Uri.parse(captureMediaUri), target);
                    } catch (IOException e) {
                        // Nothing to copy back: keep what the target file already holds.
                        if (!target.exists() || target.length() == 0) {
                            throw e;
                        }
                    } finally {
                        deleteMediaEntry();
                    }
                }
                if (!target.exists() || target.length() == 0) {
                    listener.takeCancel();
                    return;
                }
                originals.add(target.getAbsolutePath());
            } else {
                List<Uri> uris = pickedUris(data);
                if (uris.isEmpty()) {
                    listener.takeCancel();
                    return;
                }
                // Extra picks beyond limit are dropped here in pick order, so choosing five images
                // with a limit of three keeps the first three Uris and ignores the other two.
                for (int i = 0; i < uris.size() && i < limit; i++) {
                    File copy = new File(workDir(), System.currentTimeMillis() + "_" + i + extension(uris.get(i)));
                    copy(uris.get(i), copy);
                    originals.add(copy.getAbsolutePath());
                }
            }
            for (String path : originals) {
                images.add(process(path));
            }
        } catch (IOException | RuntimeException e) {
            fail(images, e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(images));
    }

    private void fail(ArrayList<TImage> images, String msg) {
        listener.takeFail(TResult.of(images), msg);
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private String extension(Uri uri) {
        String type = activity.getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return "." + (ext == null ? "jpg" : ext);
    }

    private void copy(Uri from, File to) throws IOException {
        InputStream in = "file".equals(from.getScheme())
                ? new java.io.FileInputStream(from.getPath())
                : activity.getContentResolver().openInputStream(from);
        if (in == null) {
            throw new IOException("cannot read " + from);
        }
        File tmp = new File(to.getAbsolutePath() + ".part");
        try (InputStream input = in; OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            tmp.delete();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        if (tmp.length() == 0) {
            tmp.delete();
            throw new IOException("nothing to read from " + from);
        }
        if (to.exists()) {
            to.delete();
        }
        if (!tmp.renameTo(to)) {
            tmp.delete();
            throw new IOException("cannot write " + to);
        }
    }

    private void deleteMediaEntry() {
        if (captureMediaUri != null) {
            try {
                activity.getContentResolver().delete(Uri.parse(captureMediaUri), null, null);
            } catch (RuntimeException ignored) {
            }
            captureMediaUri = null;
        }
    }

    private File workDir() {
        File base = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(base, "takephoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Upright, crop and compress as configured; the result path goes to compressPath. */
    private TImage process(String path) throws IOException {
        TImage image = TImage.of(path);
        boolean correct = takePhotoOptions != null && takePhotoOptions.isCorrectImage();
        if (compressConfig == null && cropOptions == null) {
            return image;
        }
        int degrees = correct ? exifDegrees(path) : 0;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int maxPixel = compressConfig != null && compressConfig.getMaxPixel() > 0 ? compressConfig.getMaxPixel() : 0;
        int maxSize = compressConfig != null ? compressConfig.getMaxSize() : 0;
        if (cropOptions == null && degrees == 0 && (maxSize <= 0 || new File(path).length() <= maxSize)
                && (maxPixel <= 0 || Math.max(bounds.outWidth, bounds.outHeight) <= maxPixel)) {
            return image;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        if (maxPixel > 0) {
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxPixel) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // No crop screen is shown in this stub: the image is always cut to the centred box of the
        // given aspect, whereas the library opens a crop screen where the user chooses the region.
        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            bitmap = centerCrop(bitmap, cropOptions.getAspectX(), cropOptions.getAspectY());
        }
        int targetW = bitmap.getWidth();
        int targetH = bitmap.getHeight();
        if (cropOptions != null && cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0) {
            targetW = cropOptions.getOutputX();
            targetH = cropOptions.getOutputY();
        }
        if (maxPixel > 0 && Math.max(targetW, targetH) > maxPixel) {
            float scale = maxPixel / (float) Math.max(targetW, targetH);
            targetW = Math.max(1, Math.round(targetW * scale));
            targetH = Math.max(1, Math.round(targetH * scale));
        }
        if (targetW != bitmap.getWidth() || targetH != bitmap.getHeight()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(workDir(), "compress_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        }
        image.setCompressPath(out.getAbsolutePath());
        if (compressConfig != null && !compressConfig.isEnableReserveRaw() && !out.getAbsolutePath().equals(path)) {
            new File(path).delete();
        }
        return image;
    }

    private static Bitmap centerCrop(Bitmap bitmap, int aspectX, int aspectY) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * aspectY / aspectX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * aspectX / aspectY);
        }
        if (cropW == w && cropH == h) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(1, cropW), Math.max(1, cropH));
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
