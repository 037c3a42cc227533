/*
 * A dialog that shows a list of maps through AyListAdapter and writes the tapped entry into a
 * target field. Each of the two constructors sets one target, a TextView or an EditText, and
 * leaves the other null. A tap on index 0 only shows a toast and keeps the dialog open. Any other
 * tap copies the entry's title or content into the target and then dismisses the dialog.
 */
package com.lanbenex.susong.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbenex.susong.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AySpinnerDialog extends Dialog{
    private  Context  context;

    private  ArrayList<HashMap<String,String>> list;
    private  ListView  listViewPop;
    private TextView textView;
    private EditText editText;

    public AySpinnerDialog(Context context,  ArrayList<HashMap<String,String>> list,TextView textView,int theme) {
        super(context,theme);
        this.context=context;
        this.list=list;
        this.textView=textView;
    }

    public AySpinnerDialog(Context context,  ArrayList<HashMap<String,String>> list,EditText editText,int theme) {
        super(context,theme);
        this.context=context;
        this.list=list;
        this.editText=editText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spinner_list);

        listViewPop=(ListView)findViewById(R.id.listview_pop);

        Log.d("aySpinnerDialog", "onCreate");
        // Passes ay_item_textview as the only view id; the adapter looks up this id in each
        // inflated row.
        AyListAdapter ayListAdapter=new AyListAdapter(context,list,R.layout.ay_list_item,new int[]{R.id.ay_item_textview},textView);
        listViewPop.setAdapter(ayListAdapter);
        listViewPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> argo, View arg1, int index,
                                    long arg3) {
                // 第一项为标题，不可选
                if(index==0){
                    Toast.makeText(context,"请选择具体的案由！",Toast.LENGTH_SHORT).show();
                }
                else{
                    // The index maps directly onto list because the ListView has no header rows.
                    HashMap<String,String> selectMap=list.get(index);

                    if(selectMap.get("title")!=null&&selectMap.get("content")==null){
                        Log.d("test",selectMap.get("title"));
                        // The TextView takes priority. Each constructor sets only one target, so
                        // the other branch is reached only through the EditText constructor.
                        if(textView!=null) {
                            textView.setText(selectMap.get("title"));
                        }else if(editText!=null){
                            editText.setText(selectMap.get("title"));
                        }

                    }
                    else if(selectMap.get("content")!=null&&selectMap.get("title")==null){
                        if(textView!=null) {
                            // The raw content is written without the four-space indent that the
                            // adapter shows.
                            textView.setText(selectMap.get("content"));
                        }else if(editText!=null){
                            editText.setText(selectMap.get("content"));
                        }

                    }
                    // The dialog also closes when the entry has both keys or neither, and in that
                    // case the target is left unchanged.
                    dismiss();
                }
            }
        });
    }

}
