/*
 * Process-wide image-loading helper around a single Picasso instance that init builds with an
 * OkHttp3 disk cache and RGB_565 bitmaps. init must be called once before any load method, because
 * every request goes through the picasso field, which stays null until then. Display helpers add
 * the configurable placeholder and error drawables, or show the error drawable directly for an
 * empty URL. For saving, an RxJava chain resolves a file name for the URL on the IO scheduler,
 * downloads the bitmap synchronously there, and optionally writes it to a file and adds it to the
 * system photos. Exceptions in those steps are rethrown as KSystemRuntimeException, so they end
 * the stream; KOkHttpUtils' pre and post steps tie it to a KCallback.
 */
package com.teltezo.baselibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.teltezo.baselibs.KCommon;
import com.teltezo.baselibs.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Picasso开源的用于大批量Image加载且节约内存的工具依赖于okhttp3.
 */
public class KPicassoUtils
{
    private final String TAG = KPicassoUtils.class.getSimpleName();
    private Picasso picasso;
    /**
     * Disk cache folder created in init; clearCacheDir empties this same folder.
     */
    private File CACHE_DIR;

    /**
     * These are read each time a request is built, so a setDefaultImage call affects every later
     * request but not ones already started.
     */
    public int default_error = R.drawable.teltezo_image_error;
    public int default_image_loading = R.drawable.teltezo_image_loading;
    public int default_user_avatar = R.drawable.teltezo_user_logo;

    private static KPicassoUtils INSTANCE;

    private KPicassoUtils()
    {

    }

    /**
     * Created on first call; init still has to be called on the returned instance before loading
     * images.
     */
    public static KPicassoUtils get()
    {
        if (INSTANCE == null)
            INSTANCE = new KPicassoUtils();
        return INSTANCE;
    }





    public void displayImage(File file, ImageView imageView)
    {
        addPlaceImage(picasso.load(file)).into(imageView);

    }

    public void displayImage(String url, ImageView imageView)
    {
        displayImage(url, imageView, null);
    }

    public void displayImage(String url, ImageView imageView, int width, int height)
    {
        displayImage(url, imageView, width, height,null);
    }

    public void displayImage(String url, ImageView imageView, int width, int height,Callback callback)
    {
        // An empty url shows the error drawable and skips Picasso, so placeImage is only reached
        // with a non-empty url.
        if (checkUrl(url, imageView))
            placeImage(url).resize(width, height).into(imageView,callback);
    }

    public void displayImage(String url, ImageView imageView,Callback callback)
    {
        if (checkUrl(url, imageView))
            placeImage(url).into(imageView,callback);
    }

    public boolean checkUrl(String url, ImageView imageView)
    {
        return checkUrl(url, imageView, default_error);
    }

    public boolean checkUrl(String url, ImageView imageView, int imageLoadingError)
    {
        // Returns false and shows the given drawable for a null or empty url; the caller then
        // skips the load.
        if (TextUtils.isEmpty(url))
        {
            imageView.setImageResource(imageLoadingError);
            return false;
        }

        return true;
    }

    /**
     * 用来加载头像图片,并设置特定样式
     *
     * @param url    头像Url
     * @param avatar CircleImageView
     */
    public void displayAvatarImage(String url, ImageView avatar)
    {
        if (TextUtils.isEmpty(url))
        {
            avatar.setImageResource(default_user_avatar);
        }
        else
        {
            Uri uri;
            // A web URL is parsed as-is; any other string is treated as a local file path.
            if (KUtils.isHtmlUrl(url))
                uri = Uri.parse(url);
            else
            {
                uri = Uri.fromFile(new File(url));
            }
            // Loads at 100x100, applies the compress and rounded transformations, and uses the
            // avatar drawable as both placeholder and error image.
            picasso.load(uri).resize(100, 100).transform(new KCompressTransformation(300)).transform(new KRoundedTransformation()).placeholder(default_user_avatar).error(default_user_avatar).centerCrop().into(avatar);
        }
    }

    public void displayVideoFile(String uri, ImageView imageView)
    {
        if (checkUrl(uri, imageView))
        {
            placeImage(uri).into(imageView);
        }

    }

    public Target getDisplayImage(final ImageView imageView, final KCallback<Bitmap> callback)
    {
        Target target = new Target()
        {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                // On success the bitmap is set first, then the callback gets onPostExecute,
                // onSuccess and onFinish in that order; on failure onError receives null instead
                // of the exception.
                imageView.setImageBitmap(bitmap);
                callback.onPostExecute();
                callback.onSuccess(bitmap);
                callback.onFinish();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable)
            {
                callback.onPostExecute();
                callback.onError(null);
                callback.onFinish();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {
                callback.onPreExecute();
            }
        };

        // Picasso holds Target objects only weakly, so storing it in the view's tag keeps it
        // reachable until the load completes.
        imageView.setTag(target);

        return target;
    }

    public Observable<NameValue<String, String>> getUrlFileName(Observable<String> observable)
    {
        // Emits (url, fileName) pairs: the NameValue name holds the URL and the value holds the
        // file name.
        return observable.observeOn(Schedulers.io()).map(new Func1<String, NameValue<String, String>>()
        {
            @Override
            public NameValue<String, String> call(String url)
            {
                try
                {
                    NameValue<String, String> nameValue;
                    String suffix = FilenameUtils.getExtension(url);  // 获取后缀名，先进行简单的判断，最可能的情况
                    if (!TextUtils.isEmpty(suffix))
                        nameValue = new NameValue<>(url, FilenameUtils.getName(url));
                    else   // 无法获取后缀名，就走网络
                    {
                        // With no extension, a synchronous HEAD request supplies the name from
                        // Content-Disposition; a missing header gives an empty array and falls to
                        // the UUID name.
                        String disposition = KOkHttpUtils.get().headSync(url).header("Content-Disposition");
                        String[] parts = disposition == null ? new String[0] : disposition.split("=");
                        String fileName = null;
                        // For attachment; filename="photo.jpg", splitting on "=" gives the quoted
                        // name in parts[1], and removing the quotes and any path leaves
                        // "photo.jpg".
                        if (parts.length >= 2)
                            fileName = FilenameUtils.getName(parts[1].replaceAll("\"", ""));
                        // An empty name, ".", or ".." is replaced with a random UUID plus ".jpg"
                        // so the later file creation gets a usable name.
                        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName))
                            fileName = UUID.randomUUID().toString() + ".jpg";
                        nameValue = new NameValue<>(url, fileName);
                    }
                    return nameValue;
                }
                catch (KNetException e)
                {
                    throw new KSystemRuntimeException(e);
                }
            }
        });
    }

    public Observable<NameValue<Bitmap, String>> downloadImage(Observable<NameValue<String, String>> observable)
    {
        return observable.observeOn(Schedulers.io()).map(new Func1<NameValue<String, String>, NameValue<Bitmap, String>>()
        {
            @Override
            public NameValue<Bitmap, String> call(NameValue<String, String> urlAndName)
            {
                try
                {
                    // getName() here is the URL; get() blocks, which is why this map runs on the
                    // IO scheduler.
                    Bitmap bitmap = KPicassoUtils.get().getPicasso().load(urlAndName.getName()).get();
                    return new NameValue<>(bitmap, urlAndName.getValue());
                }
                catch (IOException e)
                {
                    throw new KSystemRuntimeException(e);
                }
            }
        });
    }

    public Subscription downloadImage(String url, final Context context, final File dir, KCallback<NameValue<Bitmap, String>> callback)
    {
        // The pre and post steps come from KOkHttpUtils and report to callback.
        Observable<String> observable = KOkHttpUtils.get().addPre(Observable.just(url), callback);  // 前
        Observable<NameValue<String, String>> getFileName = getUrlFileName(observable);  // 请求
        Observable<NameValue<Bitmap, String>> download = downloadImage(getFileName);
        return KOkHttpUtils.get().addPost(download, callback); // 后
    }

    public Subscription downloadImageToFile(String url, final Context context, final File dir, KCallback<String> callback)
    {
        Observable<String> observable = KOkHttpUtils.get().addPre(Observable.just(url), callback);  // 前
        Observable<NameValue<String, String>> getFileName = getUrlFileName(observable);  // 请求
        Observable<NameValue<Bitmap, String>> download = downloadImage(getFileName);
        Observable<String> map = download.map(new Func1<NameValue<Bitmap, String>, String>()
        {
            @Override
            public String call(NameValue<Bitmap, String> bitmapAndName)
            {
                try
                {
                    // The file name resolved earlier decides both the file created in dir and,
                    // through its extension, the compression format used to write the bitmap.
                    File file = KFileUtils.createFile(dir, bitmapAndName.getValue());
                    Bitmap.CompressFormat imageExtension = KBitmapUtils.getImageExtension(bitmapAndName.getValue());

                    KBitmapUtils.insertImage(bitmapAndName.getName(), imageExtension, file);
                    // After the bitmap is written, the file is registered with the system photo
                    // store, and its absolute path is what the callback receives.
                    KBitmapUtils.saveImageToSystemPhoto(context, file);
                    return file.getAbsolutePath();
                }
                catch (Exception e)
                {
                    throw new KSystemRuntimeException(e);
                }
            }
        });
        return KOkHttpUtils.get().addPost(map, callback); // 后
    }

    /*--------------------------------------进行图片的异步处理--------------------------------*/

    public RequestCreator noCacheImage(String imgUrl)
    {
        // NO_CACHE skips reading the memory cache and NO_STORE skips writing to it; the disk cache
        // set up in init is not affected by these flags.
        return picasso.load(imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
    }

    public RequestCreator noCacheImage(File imgFile)
    {
        return picasso.load(imgFile).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
    }

    public RequestCreator noCachePlaceImage(String imgUrl)
    {
        return noCacheImage(imgUrl).placeholder(default_image_loading).error(default_error);
    }

    public RequestCreator placeImageCompress(String imgUrl)
    {
        // Same as placeImage plus KCompressTransformation(800).
        return picasso.load(imgUrl).placeholder(default_image_loading).error(default_error).transform(new KCompressTransformation(800));
    }

    public RequestCreator placeImage(String imgUrl)
    {
        return picasso.load(imgUrl).placeholder(default_image_loading).error(default_error);
    }

    public RequestCreator placeImage(Uri imgUrl)
    {
        return picasso.load(imgUrl).placeholder(default_image_loading).error(default_error);
    }

    /**
     * @param imgUrl 不可为空 ""
     */
    public RequestCreator noPlaceImage(String imgUrl)
    {
        // No placeholder, only the error drawable.
        return picasso.load(imgUrl).error(default_error);
    }

    public RequestCreator addPlaceImage(RequestCreator requestCreator)
    {
        return requestCreator.placeholder(default_image_loading).error(default_error);
    }

    public void setVideoThumbnail(String videoPath, ImageView videoImageView)
    {
        if (videoImageView == null)
            return;
        Bitmap bitmap = KBitmapUtils.createVideoThumbnail(videoPath);
        // A null thumbnail, for example from an unreadable video path, shows the error drawable.
        if (bitmap == null)
            videoImageView.setImageResource(default_error);
        else
            videoImageView.setImageBitmap(bitmap);
    }

    /**
     * 清理缓存，注意调用时机，正在下载或者使用图片可能导致清理了无法继续使用
     */
    public void clearCacheDir()
    {
        // CACHE_DIR is only set by init, so this depends on init having run.
        KFileUtils.cleanPath(CACHE_DIR);
    }


    /**
     * 初始化Picasso
     */
    public void init(Context context) throws KSystemException
    {
        // A second call throws, so one process gets exactly one configured Picasso.
        if (picasso != null)
            throw new IllegalStateException("already initialization Picasso");
        CACHE_DIR = KFileUtils.createCacheSDAndroidDirectory("imgCache");
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory but
        // dropping transparency.
        Picasso.Builder builder = new Picasso.Builder(context).downloader(new OkHttp3Downloader(CACHE_DIR)).defaultBitmapConfig(Bitmap.Config.RGB_565);
        if (KCommon.isDebug())
        {
            // Debug builds log requests and draw Picasso's colored corner indicators showing
            // whether each image came from memory, disk or network.
            builder.loggingEnabled(true);
            builder.indicatorsEnabled(true);
        }
        picasso = builder.build();

    }


    /**
     * 自定义 default 图片
     */
    public void setDefaultImage(@DrawableRes int image_error, @DrawableRes int image_loading, @DrawableRes int user_avatar)
    {
        default_error = image_error;
        default_image_loading = image_loading;
        default_user_avatar = user_avatar;
    }

    /**
     * 自定义 default 图片
     */
    public void setDefaultImage(@DrawableRes int image_error, @DrawableRes int image_loading)
    {
        default_error = image_error;
        default_image_loading = image_loading;
    }


    public Picasso getPicasso()
    {
        return picasso;
    }
}
