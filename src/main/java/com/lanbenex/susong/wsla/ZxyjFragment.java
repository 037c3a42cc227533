/*
 * Builds a form with one required text field, four fixed required attachments and a growing list
 * of extra attachment rows, and stores them per application type. A picked file is uploaded on a
 * background thread through VersionService, and the reply comes back through the handler, which
 * writes the path into the target field and the returned code into its tag. The fields uploadtext,
 * currentView and fpath are set before a picker starts and are read when the reply arrives, so
 * they always refer to the most recent selection. Entry i of listViewData must stay paired with
 * child i of zxyjLayout, because rows find their data by their position in the layout. save()
 * stores everything through DBManager under the "lasqtype" preference, and init() reads it back by
 * position.
 */
package com.lanbenex.susong.wsla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanbenex.fileselector.FileSelectorActivity;
import com.lanbenex.fileselector.config.FileConfig;
import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.UploadResult;
import com.lanbenex.susong.http.VersionService;
import com.lanbenex.susong.util.DBManager;
import com.lanbenex.susong.util.PhotoUploadActivity;
import com.lanbenex.susong.util.PropertiesUtil;
import com.lanbenex.susong.util.UploadDialog;
import com.lanbenex.susong.view.DropDownWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements UploadDialog.UploadInterface so that the choice made in the shared upload dialog
 * comes back through upload(int).
 */
public class ZxyjFragment extends Fragment implements UploadDialog.UploadInterface {
    public static final String TAG = SsclFragment.class.getSimpleName();
    /**
     * The two request codes tell the results apart in onActivityResult: TAKE_PICTURE expects a
     * single path string, and CHOSE_FILE expects a list of paths.
     */
    private final int TAKE_PICTURE = 0x0110;
    private final int CHOSE_FILE = 0x0111;
    private Context mContext;
    private DBManager dbManager;
    private String mCurrentPhotoPath;
    private LayoutInflater inflater;
    private Button selectSqzxs, selectDsrsfzm, selectSxcpaj, selectZxxscl, add;
    private EditText sqzxsFileName, dsrsfzmFileName, sxcpajFileName, zxxsclFileName, mainEditText, zxxsclLx, dsrsfzmLx, sxcpajLx, sqzxsLx, uploadtext;
    /**
     * Each map holds "wjlx" (type), "wjmc" (file path) and, after an upload or a load, "wjmm" (the
     * upload code).
     */
    private ArrayList<HashMap<String, Object>> listViewData = new ArrayList<HashMap<String, Object>>();
    private LinearLayout zxyjLayout;
    private Dialog typeDialog;
    private final static String JPEG_FILE_PREFIX = "IMG_";
    private final static String JPEG_FILE_SUFFIX = ".jpg";
    private SharedPreferences preferences;
    private DropDownWindow clDropDownWindow;
    private SimpleAdapter clAdapter;
    private ArrayList<HashMap<String, String>> cllxList;
    PropertiesUtil pu = new PropertiesUtil();
    private ProgressDialog MyDialog;
    /**
     * The path of the last file sent for upload; the handler copies it into uploadtext when a
     * reply arrives.
     */
    private String fpath;
    private UploadDialog uploadDialog;
    /**
     * The row view whose select button opened the dialog, or null when a fixed field did, so the
     * handler skips listViewData for the fixed fields.
     */
    private View currentView;

    /**
     * Sets up the context, the database, the type list for the dropdown and the preferences that
     * init() and save() read, before any view code runs.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = this.getActivity();
        dbManager = new DBManager(mContext);
        this.inflater = inflater;
        getProperties();
        preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_wsla_zxyj, container, false);
    }

    /**
     * createView() must run first, because setClick() and init() use the fields it looks up.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("进入onActivityCreated方法");
        createView();
        setClick();
        init();
    }

    /**
     * Closes the DBManager opened in onCreateView.
     */
    public void onDestroy() {
        super.onDestroy();
        dbManager.closeDB();
    }

    private void createView() {
        View view = getView();
        zxyjLayout = (LinearLayout) view.findViewById(R.id.zxyj_layout);
        add = (Button) getView().findViewById(R.id.zxyj_add);
        mainEditText = (EditText) view.findViewById(R.id.zxyj_mainedittext);
        selectSqzxs = (Button) view.findViewById(R.id.zxyj_sqzxs_select);
        selectDsrsfzm = (Button) view.findViewById(R.id.zxyj_dsrsfzm_select);
        selectSxcpaj = (Button) view.findViewById(R.id.zxyj_sxcpaj_select);
        selectZxxscl = (Button) view.findViewById(R.id.zxyj_zxxscl_select);
        sqzxsFileName = (EditText) view.findViewById(R.id.zxyj_sqzxs_wjmc);
        dsrsfzmFileName = (EditText) view.findViewById(R.id.zxyj_dsrsfzm_wjmc);
        sxcpajFileName = (EditText) view.findViewById(R.id.zxyj_sxcpaj_wjmc);
        zxxsclFileName = (EditText) view.findViewById(R.id.zxyj_zxxscl_wjmc);
        sqzxsLx = (EditText) view.findViewById(R.id.zxyj_headview_sqzxs);
        dsrsfzmLx = (EditText) view.findViewById(R.id.zxyj_headview_dsrsfzm);
        sxcpajLx = (EditText) view.findViewById(R.id.zxyj_headview_sxcpaj);
        zxxsclLx = (EditText) view.findViewById(R.id.zxyj_headview_zxxscl);
    }

    private void setClick() {
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("进入点击");
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("wjlx", "起诉状");
                data.put("wjmc", "");
                // The map is added to the list before the row is added to the layout, so both have
                // the same index.
                listViewData.add(data);
                addView(data);
            }
        });
        // A null view marks a fixed field, whose upload result lives only in the EditText text and
        // tag.
        setHeadViewClick(selectSqzxs, sqzxsFileName, null);
        setHeadViewClick(selectDsrsfzm, dsrsfzmFileName, null);
        setHeadViewClick(selectSxcpaj, sxcpajFileName, null);
        setHeadViewClick(selectZxxscl, zxxsclFileName, null);
    }

    //初始化
    private void init() {
        // "ssyly" is written by save(); the default is an empty field.
        String ssyly = preferences.getString("ssyly", "");
        mainEditText.setText(ssyly);
        String lasqtype = preferences.getString("lasqtype", null);
        ArrayList<HashMap<String, Object>> clList = dbManager.queryClAll(lasqtype);
        // listViewData follows the new, empty layout: unsaved rows go with the old view. With no
        // stored rows for this application type, the fields stay empty.
        listViewData.clear();
        // Any stored set is taken to start with at least four rows, at indexes 0 to 3, for the
        // fixed fields in the order save() wrote them.
        if (clList.size() != 0) {
            // save() writes the identity proof first, then the application.
            sqzxsFileName.setText(clList.get(1).get("wjmc").toString());
            dsrsfzmFileName.setText(clList.get(0).get("wjmc").toString());
            sxcpajFileName.setText(clList.get(2).get("wjmc").toString());
            zxxsclFileName.setText(clList.get(3).get("wjmc").toString());
            // The tag carries the upload code, which checkNull requires and save() writes back.
            sqzxsFileName.setTag(clList.get(1).get("wjmm").toString());
            dsrsfzmFileName.setTag(clList.get(0).get("wjmm").toString());
            sxcpajFileName.setTag(clList.get(2).get("wjmm").toString());
            zxxsclFileName.setTag(clList.get(3).get("wjmm").toString());
            // Rows from index 4 onward are extra rows. Each is added to both the list and the
            // layout to keep their indexes aligned.
            for (int i = 4; i < clList.size(); i++) {
                listViewData.add(clList.get(i));
                addView(clList.get(i));
            }
        }
    }

    /**
     * A single UploadDialog is created on first use and shared with the row buttons. The target
     * field and view are recorded before the dialog result arrives.
     */
    private void setHeadViewClick(final Button button, final EditText editText, final View view) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (uploadDialog == null) {
                    uploadDialog = new UploadDialog(mContext);
                    uploadDialog.setUploadInterface(ZxyjFragment.this);
                }
                uploadDialog.show();
                uploadtext = editText;
                currentView = view;
            }
        });
    }

    /**
     * Builds one row from the map's values. The row's own tag later holds its current type text,
     * which the handler reads after an upload.
     */
    private void addView(HashMap<String, Object> data) {

        final View view = inflater.inflate(R.layout.cl_list_item, null);
        final EditText wjlx = (EditText) view.findViewById(R.id.sscl_item_wjlx);
        final EditText wjmc = (EditText) view.findViewById(R.id.sscl_item_wjmc);
        Button select = (Button) view.findViewById(R.id.sscl_item_select);
        Button delete = (Button) view.findViewById(R.id.sscl_item_delete);
        String strwjlx = (String) data.get("wjlx");
        String strwjmc = (String) data.get("wjmc");
        String strwjmm = (String) data.get("wjmm");
        wjlx.setText(strwjlx);
        wjmc.setText(strwjmc);
        // A row made by the add button has no "wjmm", so its tag starts as null.
        wjmc.setTag(strwjmm);
        wjlx.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showclPopWindow(wjlx);
                }
                // Consuming every touch keeps the field's own touch handling from running; the
                // type changes through the dropdown opened on release.
                return true;
            }
        });
        wjlx.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当文件类型编辑框内容发生改变时触发
                view.setTag(wjlx.getText().toString());
                //先判断文件名是否已经选择，再同时将数据源进行内容变更
                if (!"".equals(wjmc.getText().toString().trim())) {
                    // If no file has been chosen yet, the list entry is left alone; the handler
                    // copies the type from the row tag once an upload succeeds.
                    listViewData.get(zxyjLayout.indexOfChild(view)).put("wjlx", wjlx.getText().toString());
                    Log.d(TAG, "文本内容改变事件被触发,当前位置:" + zxyjLayout.indexOfChild(view) + ";文件类型：" + wjlx.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tag is refreshed here too, in case the type was set before the TextWatcher
                // was attached, as with loaded rows.
                view.setTag(wjlx.getText().toString());
                if (uploadDialog == null) {
                    uploadDialog = new UploadDialog(mContext);
                    uploadDialog.setUploadInterface(ZxyjFragment.this);
                }
                uploadDialog.show();
                uploadtext = wjmc;
                currentView = view;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("ssclLayout num :" + zxyjLayout.indexOfChild(view));
                // The list entry is removed first, because indexOfChild returns -1 once the view
                // has been removed from the layout.
                listViewData.remove(zxyjLayout.indexOfChild(view));
                zxyjLayout.removeView(view);
            }
        });
        zxyjLayout.addView(view);
    }

    /**
     * Item 0 picks an image, item 1 takes a photo with the camera, and item 2 picks any file. The
     * camera is launched only when external storage is mounted, with the photo named IMG_ plus a
     * yyyyMMdd_HHmmss timestamp plus .jpg under DCIM/Camera.
     */
    private Dialog createDialog(final EditText editText, final View view) {
        return new AlertDialog.Builder(mContext).setTitle(R.string.choose).setItems(
                R.array.upload_method, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        switch (which) {
                            case 1:
                                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                uploadtext = editText;
                                currentView = view;
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                    File storageDir = new File(Environment.getExternalStorageDirectory()
                                            + "/DCIM/Camera");
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    String imageFileName = JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX;
                                    File photo = new File(storageDir, imageFileName);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                                    mCurrentPhotoPath = photo.getAbsolutePath();
                                    startActivityForResult(intent, TAKE_PICTURE);
                                }
                                break;
                            case 0:
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                uploadtext = editText;
                                currentView = view;
                                startActivityForResult(Intent.createChooser(intent, "选择图片"), CHOSE_FILE);
                                break;
                            case 2:
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("*/*");
                                uploadtext = editText;
                                currentView = view;
                                startActivityForResult(Intent.createChooser(intent, "选择文件"), CHOSE_FILE);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
    }

    /**
     * Both branches expect the paths in the "result" extra, as a string list for CHOSE_FILE and as
     * a single string for TAKE_PICTURE. Each non-empty path starts its own upload thread, and each
     * thread posts a what=1 message.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOSE_FILE && resultCode == Activity.RESULT_OK) {
            List<String> list = data.getStringArrayListExtra("result");
            boolean started = false;
            for (final String filePath : list) {
                if (filePath != null && !filePath.equals("")) {
                    fpath = filePath;
                    started = true;
                    new Thread() {
                        public void run() {
                            super.run();
                            Message msg = new Message();
                            msg.what = 1;
                            // VersionService.upload runs on this worker thread. The UploadResult
                            // is passed to the handler, which updates the views outside this
                            // thread.
                            msg.obj = VersionService.upload(filePath);
                            handler.sendMessage(msg);
                        }
                        ;
                    }.start();
                }
            }

            // Shown only while an upload runs: its reply closes it.
            if (started) {
                // Shown once after the loop, even when several uploads were started.
                MyDialog = ProgressDialog.show(getActivity(), "文件上传",
                        " 上传中请耐心等待 ... ", true);
            }


        }
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            final String filePath = data.getStringExtra("result");
            fpath = filePath;
            // An empty or null path starts no upload and no progress dialog.
            if (filePath != null && !filePath.equals("")) {

                new Thread() {
                    public void run() {
                        super.run();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = VersionService.upload(filePath);
                        handler.sendMessage(msg);
                    }
                    ;
                }.start();
                MyDialog = ProgressDialog.show(getActivity(), "文件上传",
                        " 上传中请耐心等待 ... ", true);
            }
        }
    }

    /**
     * Returns false at the first failed check and leaves storage untouched. On success it replaces
     * every stored row for the current lasqtype: first the four fixed fields in the order init()
     * reads them (indexes 0 to 3), then the extra rows, and then it saves the main text.
     */
    public boolean save() {
        if (mainEditText.getText() == null) {
            Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_LONG).show();
            mainEditText.requestFocus();
            return false;
        } else if (mainEditText.getText() != null && mainEditText.getText().toString().trim().equals("")) {
            Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_LONG).show();
            mainEditText.requestFocus();
            return false;
        }

        if (checkNull(dsrsfzmFileName)) {
            return false;
        }
        if (checkNull(sqzxsFileName)) {
            return false;
        }
        if (checkNull(sxcpajFileName)) {
            return false;
        }
        if (checkNull(zxxsclFileName)) {
            return false;
        }
        // A row added with the add button keeps an empty "wjmc" until an upload succeeds, so
        // save() refuses until each extra row has a file.
        if (listViewData.size() != 0) {
            System.out.println("listdata不为空");
            for (int i = 0; i < listViewData.size(); i++) {
                if (listViewData.get(i).get("wjmc").equals("")) {
                    Toast.makeText(mContext, "请选择你所要上传的文件", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        String lasqtype = preferences.getString("lasqtype", null);
        // The old rows are deleted before the new ones are added, so saving twice does not
        // duplicate them.
        dbManager.deleteClAll(lasqtype);
        // getTag() is not null here, because checkNull rejected any fixed field without a tag.
        dbManager.addClNecessary(dsrsfzmLx.getText().toString(), dsrsfzmFileName.getTag().toString(), dsrsfzmFileName.getText().toString(), lasqtype);
        dbManager.addClNecessary(sqzxsLx.getText().toString(), sqzxsFileName.getTag().toString(), sqzxsFileName.getText().toString(), lasqtype);
        dbManager.addClNecessary(sxcpajLx.getText().toString(), sxcpajFileName.getTag().toString(), sxcpajFileName.getText().toString(), lasqtype);
        dbManager.addClNecessary(zxxsclLx.getText().toString(), zxxsclFileName.getTag().toString(), zxxsclFileName.getText().toString(), lasqtype);
        dbManager.addCl(listViewData, lasqtype);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ssyly", mainEditText.getText().toString().trim());
        // commit() writes synchronously, so the text is stored by the time true is returned.
        editor.commit();
        return true;
    }

    /**
     * Returns true when the field is empty or has no upload id in its tag, after showing a message
     * and focusing the field; returns false when it has text and an id.
     */
    private boolean checkNull(EditText editText) {
        Editable mainstr = editText.getText();
        if (mainstr == null) {
            Toast.makeText(mContext, "请选择必要的文件", Toast.LENGTH_LONG).show();
            editText.requestFocus();
            return true;
        } else if (mainstr != null) {
            if (mainstr.toString().trim().equals("")) {
                Toast.makeText(mContext, "必填项不能为空", Toast.LENGTH_LONG).show();
                editText.requestFocus();
                return true;
            } else if (editText.getTag() == null) {
                // The text came back with the view's state, without the upload id: the file is
                // chosen again.
                Toast.makeText(mContext, "请选择必要的文件", Toast.LENGTH_LONG).show();
                editText.requestFocus();
                return true;
            }
            return false;
        }
        return true;
    }

    //读取材料类型配置信息
    private void getProperties() {
        // Loads the "ITEM" entries of the raw material resource as maps with "MC" (the shown name)
        // and "CODE" keys; the dropdown uses this list.
        cllxList = pu.getProperties(mContext.getResources().openRawResource(R.raw.material), "ITEM", new String[]{"MC", "CODE"});
    }

    //显示材料类型下拉列表
    private void showclPopWindow(final EditText clEditText) {

        // The adapter is built once over cllxList and reused, while a new DropDownWindow is
        // anchored to the tapped field each time.
        if (clAdapter == null) {
            clAdapter = new SimpleAdapter(mContext, cllxList, R.layout.dropdown_item, new String[]{"MC"}, new int[]{R.id.itemName});
        }
        clDropDownWindow = new DropDownWindow(mContext, clEditText);
        clDropDownWindow.setAdapter(clAdapter);
        clDropDownWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = cllxList.get(position);
                // The tag takes the code, and setText then fires the row's TextWatcher, which
                // updates the row tag and, if a file is already chosen, the list entry.
                clEditText.setTag(map.get("CODE"));
                clEditText.setText(map.get("MC"));
                clDropDownWindow.dismiss();
            }
        });
        clDropDownWindow.showAsDropDown(clEditText);
    }

    /**
     * id 1 opens PhotoUploadActivity under TAKE_PICTURE, and id 2 opens FileSelectorActivity with
     * a default FileConfig under CHOSE_FILE. Any other id only closes the dialog.
     */
    @Override
    public void upload(int id) {
        if (id == 1) {
            Intent intent = new Intent(mContext, PhotoUploadActivity.class);
            startActivityForResult(intent, TAKE_PICTURE);
        } else if (id == 2) {
            Intent intent = new Intent(mContext, FileSelectorActivity.class);
            FileConfig fileConfig = new FileConfig();
            intent.putExtra("fileConfig", fileConfig);
            startActivityForResult(intent, CHOSE_FILE);
        }
        uploadDialog.dismiss();
    }

    /**
     * Handles what=1 upload replies: a null code shows a failure toast, and an empty code shows
     * the server's msg. Any other code counts as success and fills the target field, plus the
     * row's list entry when the field belongs to a row.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                UploadResult result = (UploadResult) msg.obj;
                // The progress dialog is closed before the result is checked, so it closes on
                // failure as well.
                MyDialog.dismiss();
                if (result.code == null) {
                    Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_LONG).show();
                } else if (result.code.length() == 0) {
                    Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
                } else {
                    uploadtext.setText(fpath);
                    uploadtext.setTag(result.code);
                    if (currentView != null) {
                        // The row's current position is looked up now, because deletions made
                        // during the upload may have shifted it.
                        int num = zxyjLayout.indexOfChild(currentView);
                        // The row tag holds the type set when select was tapped or when the type
                        // text last changed.
                        String wjlx = (String) currentView.getTag();
                        Log.d(TAG, "上传后:当前位置:" + num + ";文件类型：" + wjlx);
                        listViewData.get(num).put("wjlx", wjlx);
                        listViewData.get(num).put("wjmc", fpath);
                        listViewData.get(num).put("wjmm", result.code);
                    }
                }
            }
        }

    };
}
