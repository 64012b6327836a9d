/*
 * Lets the user pick images from the device's media store, or take a new photo, and hands the
 * choice back to the caller through setResult. parseIntent reads the selection type and any
 * earlier choices, then asks the media scanner to refresh. onResume fills imageList through
 * UiHandler, and the follow-up callback builds the grid adapter; the needReload flag keeps later
 * resumes from rebuilding it. Grid position 0 is the camera entry, and tapping it launches a
 * capture into imageDir. Selection changes reported by the adapter update the count and the list
 * that the confirm button returns. SelectImageService is started in loadData and stopped in
 * onDestroy.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.calmebex.actogo.R;
import com.rt.market.fresh.base.AccountOutActivity;
import com.rt.market.fresh.center.adapter.feedback.PickImageAdapter;
import com.rt.market.fresh.center.service.SelectImageService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.bean.TitleBar;
import lib.core.callback.Consumer;
import lib.core.callback.Supplier;
import lib.core.handler.UiHandler;
import lib.core.util.EmptyUtils;
import lib.core.util.ToastUtil;

/**
 * 用户自定义头像-图片选择
 */
@Instrumented
public class UserImgSelectActivity extends AccountOutActivity implements View.OnClickListener, PickImageAdapter.OnItemClickListener, PickImageAdapter.OnSelectionChangeListener {
    /*
    显示的类型
     */
    public static final int TYPE_MULTI_SELECT = 2;//多选
    /**
     * Request code for the runtime camera permission; kept apart from REQUEST_CODE_CAMERA, which
     * onActivityResult matches.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Request code for the capture activity; onActivityResult only reacts to this code.
     */
    public static final int REQUEST_CODE_CAMERA = 1000;

    public View backButton;
    public TextView selectedCountText;
    public GridView imageGrid;
    public TextView confirmButton;

    /**
     * Each map holds string values under "path" and "rotation", and entry 0 is always the camera
     * placeholder with path "camera".
     */
    private List<Map<String, String>> imageList;
    private PickImageAdapter imageAdapter;
    /**
     * Captured photos are written here; the path is built once, when the activity is constructed,
     * from the external storage root.
     */
    private final String imageDir = Environment.getExternalStorageDirectory() + "/FM"+"/cache/image";
    private String selectedPath;
    /**
     * Name of the last photo requested; onActivityResult joins it to imageDir to rebuild the path
     * the camera wrote to.
     */
    private String cameraFileName;
    /*
    类型，是选择单个图片还是多个
     */
    private int selectType;

    /**
     * Stays true until setupGridAdapter runs, so onResume reloads only until the grid exists;
     * parseIntent sets it back to true.
     */
    private boolean needReload = true;

    /*
    已经选择的图片列表
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    private String tempName;

    /**
     * No extras are passed, so getIntExtra yields 0 and the preselected list stays empty.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserImgSelectActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userimg_select;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = findViewById(R.id.back);
        selectedCountText = (TextView) findViewById(R.id.num);
        confirmButton = (TextView) findViewById(R.id.title_right);
        imageGrid = (GridView) findViewById(R.id.img_grid);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!EmptyUtils.isEmpty(intent)) {
            // Only type 2 (TYPE_MULTI_SELECT) copies earlier picks from the "image" extra, and
            // these are passed to the adapter as the preselection.
            selectType = intent.getIntExtra("type", 0);
            if(selectType ==2){
                selectedImages = getIntent().getStringArrayListExtra("image");
            }
        }
        needReload = true;
        // The scan request goes out before onResume loads the list, so the media store has a
        // chance to include recent files.
        scanMedia();
    }

    /*
        启动选择图片的service
     */
    @Override
    protected void loadData() {
        super.loadData();
        SelectImageService.start(this);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        // The image list is built on the first resume after parseIntent and is reused after that.
        if(needReload) {
            loadImages();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v){
        CrashTrail.getInstance().onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                // Flags 1 and type 258 mark a grid confirmation, while the camera path uses 2 and
                // 257; the same list goes under both "image" and "localImages", and -1 is the
                // value of RESULT_OK.
                intent.setFlags(1);
                intent.putExtra("image", selectedImages);
                intent.putExtra("img_select_type", 258);
                intent.putExtra("localImages", selectedImages);
                setResult(-1, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 通知媒体库扫描外部存储
     * SDK >=19 与之前发送不同的广播
     */
    public void scanMedia() {
        try {
            // From API 19 the scan is requested with MEDIA_SCANNER_SCAN_FILE on the storage root,
            // and older versions get MEDIA_MOUNTED; any exception is printed so that loading still
            // goes on.
            if(Build.VERSION.SDK_INT>=19){
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupGridAdapter() {
        // The camera placeholder is always present, so a size of 1 means the query found no
        // existing images; the adapter is still built so the camera entry stays usable.
        if(imageList.size() == 1){
            ToastUtil.showLong("一张图片也没有找到");
        }
        this.imageAdapter = new PickImageAdapter(getApplicationContext(),imageList,R.layout.view_img_grid_item, selectedImages);
        this.imageGrid.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);
        this.imageAdapter.setOnSelectionChangeListener(this);
        needReload = false;
    }

    private void loadImages() {
        // This only shows a toast, and the query below still runs.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showLong("没有找到外部存储设备");
        }
        // A fresh list replaces the old one before the supplier fills it, so a reload never keeps
        // stale entries.
        imageList =  new ArrayList<>();
        UiHandler.getInstance().execute(new Supplier() {
            @Override
            public Object get() {
                // 第一项为拍照入口
                Map<String,String> cameraItem = new HashMap<>();
                cameraItem.put("path","camera");
                cameraItem.put("rotation","0");
                imageList.add(cameraItem);
                Cursor mCursor;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Only JPEG and PNG rows are returned, newest modification first, so grid index 1
                // is the most recent image.
                mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (!EmptyUtils.isEmpty(mCursor)) {
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String imageRawPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        int rotation = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                        File file = new File(imageRawPath);
                        // Rows whose file is gone from disk are dropped, so the grid can hold
                        // fewer entries than the cursor has rows.
                        if(file.exists()){
                            Map<String,String> imageItem = new HashMap<String, String>();
                            imageItem.put("path",imageRawPath);
                            // The orientation is stored as text, for example 90 becomes "90".
                            imageItem.put("rotation",""+rotation);
                            imageList.add(imageItem);
                        }
                    }
                    mCursor.close();
                }
                return null;
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) {
                // Runs once the supplier has returned, with imageList fully filled.
                setupGridAdapter();
            }
        });
    }

    @Override
    public void onItemClick(int position,Map<String,String> item) {
        // Only the camera entry is handled here; taps on other positions do nothing in this
        // method.
        if(position == 0){
            File file = new File(imageDir);
            if (!file.exists())
                file.mkdirs();
            Date date = new Date();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-hh-mm-ss");
            // The name comes from the current time in this pattern, with ".jpg" added, so two taps
            // that format to the same text reuse one file.
            String name=sdf.format(date);
            cameraFileName = name + ".jpg";
            String imagePath = file.getPath() + "/" + name + ".jpg";
            // 没有相机权限时先申请权限，否则直接启动相机
            Uri imageUri = Uri.fromFile(new File(imagePath));
            // Without the permission this tap only requests it and does not start the camera.
            if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},REQUEST_CAMERA_PERMISSION);
            }else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to imagePath, the same path
                // onActivityResult returns.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> images) {
        // The count is the size of the adapter's list, and keeping that reference lets confirm
        // return the latest selection.
        selectedCountText.setText(images.size()+"");
        selectedImages = images;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the activity open, with no result set.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if( resultCode == RESULT_OK ){
                if(EmptyUtils.isEmpty(imageDir+cameraFileName)){
                    return;
                }
                Intent intent = new Intent();
                intent.setFlags(2);
                // The returned path is imageDir + "/" + cameraFileName, which matches the file
                // given to the camera, and it is repeated under "localImage".
                intent.putExtra("path", imageDir+"/"+cameraFileName);
                intent.putExtra("img_select_type", 257);
                intent.putExtra("localImage", imageDir+"/"+cameraFileName);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in loadData.
        SelectImageService.stop(this);
    }
}
