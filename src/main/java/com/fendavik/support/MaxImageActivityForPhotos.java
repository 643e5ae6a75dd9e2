/*
 * Full-screen gallery that pages through a list of images passed in the intent, each page showing
 * a zoomable photo and its remark text. initPager reads the extras, picks the starting page by
 * matching the given URL, installs the pager adapter and binds the save button. On each page
 * change, PhotoPageChangeListener updates imageUrl and rebinds the button. Saving goes from
 * SaveButtonListener to saveImage, which downloads over HTTP while PhotoDownloadCallback updates
 * progressBar and then scans the new file. Tapping any photo closes the screen.
 */
package com.fendavik.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.ToastUtils;
import com.fendavik.support.view.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MaxImageActivityForPhotos extends Activity {

    private PhotoViewPager viewPager;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read from the INTENT_KEY_TYPE extra with a default of 0; only type 0 gets a save action.
     */
    private int sourceType;
    private Button saveButton;

    /**
     * Page shown first; stays 0 when no list entry matches the given URL.
     */
    private int currentIndex = 0;
    /**
     * Last page view inflated, which may be a neighbour of the visible page, since the pager
     * builds pages ahead of the one shown.
     */
    private View currentView = null;
    /**
     * Each map holds one page's url and its value, which is shown as the remark text.
     */
    ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    private PhotoViewAttacher attacher;
    /**
     * Makes initPager bind the save button only once; page changes rebind it by calling
     * setupSaveButton directly.
     */
    private boolean saveButtonBound;
    boolean sdCardMounted;
    String imageUrl;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the views are created with the no-title
        // theme.
        this.setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_max_image_photos);
        initViews();
        initPager();
    }

    private void initViews() {
        viewPager = (PhotoViewPager) findViewById(R.id.showMaxImgs);
        saveButton = (Button) findViewById(R.id.btn_save);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
    }


    public void initPager() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("INTENT_KEY_IMG_URL");
            sourceType = this.getIntent().getIntExtra("INTENT_KEY_TYPE", 0);
            if (this.getIntent().hasExtra("uList")) {
                imageList = (ArrayList<HashMap<String, String>>) this.getIntent().getSerializableExtra("uList");
                // Entries are matched on their url key; with repeated URLs, the last match sets
                // currentIndex.
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).get("url").equals(imageUrl)) {
                        currentIndex = i;
                    }
                }
            }
            viewPager.setAdapter(new PhotoPagerAdapter());
            viewPager.setCurrentItem(currentIndex);
            viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
            if (!saveButtonBound) {
                setupSaveButton();
                saveButtonBound = true;
            }
        }

    }

    public void setupSaveButton() {
        // The path is built from the current imageUrl, so each call rebuilds it. Other source
        // types get no click listener here.
        if (sourceType == 0) {
            // getStoragePath also refreshes sdCardMounted, which the listener checks on click.
            String filePath = getStoragePath() + "/" + "szyn_download/" + getFileName(imageUrl);
            saveButton.setOnClickListener(new SaveButtonListener(this, filePath));
        }
    }


    void saveImage(String url, String filePath) {
        if ("content".equals(Uri.parse(url).getScheme())) {
            url = ImageUtils.getFilePathFromUri(getApplicationContext(), Uri.parse(url));
        }
        File file = new File(filePath);
        if (file.exists()) {
            ToastUtils.showToast(getApplicationContext(), "\u56fe\u7247\u5df2\u7ecf\u4e0b\u8f7d\u81f3\u672c\u5730");

        } else {
            if (url.contains("file://")) {
                ToastUtils.showToast(getApplicationContext(), "\u6587\u4ef6\u5df2\u5b58\u5728");
            } else {
                progressBar.setVisibility(View.VISIBLE);
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.download(url, filePath, new PhotoDownloadCallback(this, filePath));
            }
        }
    }

    /**
     * Broadcasts a media scan request for the saved file so the system media store picks it up.
     */
    void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(scanIntent);
    }

    public String getStoragePath() {
        String state = Environment.getExternalStorageState();
        sdCardMounted = state.equals(Environment.MEDIA_MOUNTED);
        if (sdCardMounted) {

            File sdCardDir = Environment.getExternalStorageDirectory();//取得sdcard文件路径
            return sdCardDir.getPath();
        }
        return state;
    }

    public String getFileName(String pathandname) {
        System.out.println("---------------->>>>" + pathandname);
        int start = pathandname.lastIndexOf("/");

        String file = pathandname.substring(start + 1);
        if (!file.contains(".")) {
            file = file + ".jpg";
        }
        return file;

    }


    /**
     * Builds one page view for each imageList entry on demand and removes it when the pager drops
     * it.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        // Outer activity, reached by the listeners created for each page
        final MaxImageActivityForPhotos photos = MaxImageActivityForPhotos.this;

        @Override
        public int getCount() {

            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = createPhotoView(position);
            container.addView(view);
            return view;
        }


        /**
         * Inflates the page layout, starts the asynchronous image load with a hint listener for
         * this page, and attaches zoom with a tap-to-close listener. The activity's attacher field
         * is overwritten each time, so it holds the attacher of the page built most recently.
         */
        public View createPhotoView(int position) {

            currentView = getLayoutInflater().inflate(R.layout.activity_photos_view_item, null);
            final PhotoView photoView = (PhotoView) currentView.findViewById(R.id.showPhotoImg);
            TextView remarkView = (TextView) currentView.findViewById(R.id.showPhotoRemark);
            TextView hintText = (TextView) currentView.findViewById(R.id.text_hint);
            String url = imageList.get(position).get("url");
            ImageLoader.getInstance().displayImage(url, photoView, ImageOptions.getDefaultOptions(), new PhotoLoadingListener(this, hintText));
            setAttacher(new PhotoViewAttacher(photoView));
            getAttacher().setOnPhotoTapListener(new PhotoTapListener(this));
            remarkView.setText(imageList.get(position).get("value"));
            return currentView;
        }


    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }
}
