/*
 * Shows a fixed screen of legal document templates. onCreate sets the layout and then calls init,
 * which sets the header, hides the search icon and makes the back icon close the screen. init then
 * builds a list of 35 entries in memory, each pairing a display name with the URL of a .doc file.
 * The list goes to WsmbAdapter and is bound to the ListView; no server call builds it. Adding or
 * removing a template means editing the sequence of entries in init.
 */
package com.lanbenex.susong.wsmb;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.WsmbItem;

import java.util.ArrayList;

/**
 * The fields are filled only in init and hold view references for the activity's lifetime.
 */
public class WsmbActivity extends FragmentActivity {

    private Context mContext;
    private ListView listView;
    private ImageView back,search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before init, because the findViewById calls there look up views
        // in this layout.
        setContentView(R.layout.activity_wsmb);
        init();
    }

    /**
     * Runs on every onCreate, so a recreated activity rebuilds the whole list; nothing is read
     * from savedInstanceState.
     */
    private void init(){

        // The activity itself is the Context handed to WsmbAdapter.
        mContext = this;
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("文书模板");
        // The shared header has a search icon that this screen has no use for. GONE also removes
        // the icon's space from the layout.
        search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        // Back simply finishes the activity and returns to the screen that started it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        // Every entry follows one pattern: create a WsmbItem, set its name and URL, then add it.
        // The URLs share one server folder and differ only in the file name, which starts with the
        // entry's 1-based position. For example, mWsmbItem14 is at index 14 and its file name
        // starts with 15.
        ArrayList<WsmbItem> list = new ArrayList<>();
        WsmbItem mWsmbItem = new WsmbItem();
        mWsmbItem.setName("民事起诉状");
        mWsmbItem.setUrl("http://203.0.113.4:8090/mmp/webapp/file/1minshiqisuzhuang.doc");
        list.add(mWsmbItem);

        // Each variable's suffix equals the entry's index, so mWsmbItem1 is index 1 with file
        // number 2. When inserting an entry in the middle, renumber the later entries so that the
        // names, indexes and file numbers stay in step.
        WsmbItem mWsmbItem1 = new WsmbItem();
        mWsmbItem1.setName("财产保全申请书");
        mWsmbItem1.setUrl("http://203.0.113.4:8090/mmp/webapp/file/2caichanbaoquanshenqingshu.doc");
        list.add(mWsmbItem1);

        WsmbItem mWsmbItem2 = new WsmbItem();
        mWsmbItem2.setName("法定代表人身份证明书");
        mWsmbItem2.setUrl("http://203.0.113.4:8090/mmp/webapp/file/3fadingdaibiaorenshenfenzhengshuomingshu.doc");
        list.add(mWsmbItem2);

        WsmbItem mWsmbItem3 = new WsmbItem();
        mWsmbItem3.setName("法人或其他组织授权委托书");
        mWsmbItem3.setUrl("http://203.0.113.4:8090/mmp/webapp/file/4farenhuoqitazuzhishouquanweituoshu.doc");
        list.add(mWsmbItem3);

        WsmbItem mWsmbItem4 = new WsmbItem();
        mWsmbItem4.setName("民事再审申请书");
        mWsmbItem4.setUrl("http://203.0.113.4:8090/mmp/webapp/file/5minshizaishenshenqingshu.doc");
        list.add(mWsmbItem4);

        WsmbItem mWsmbItem5 = new WsmbItem();
        mWsmbItem5.setName("公民授权委托书");
        mWsmbItem5.setUrl("http://203.0.113.4:8090/mmp/webapp/file/6gongminshouquanweituoshu.doc");
        list.add(mWsmbItem5);

        // Indexes 0 to 20 are mostly civil procedure filings: complaints, preservation and retrial
        // applications, defences, counterclaims, appeals and withdrawals.
        WsmbItem mWsmbItem6 = new WsmbItem();
        mWsmbItem6.setName("诉讼管辖异议申请书");
        mWsmbItem6.setUrl("http://203.0.113.4:8090/mmp/webapp/file/7susongguanxiaxieyishenqingshu.doc");
        list.add(mWsmbItem6);

        WsmbItem mWsmbItem7 = new WsmbItem();
        mWsmbItem7.setName("民事答辩状");
        mWsmbItem7.setUrl("http://203.0.113.4:8090/mmp/webapp/file/8minshidabianzhuang.doc");
        list.add(mWsmbItem7);

        WsmbItem mWsmbItem8 = new WsmbItem();
        mWsmbItem8.setName("调取证据申请书");
        mWsmbItem8.setUrl("http://203.0.113.4:8090/mmp/webapp/file/9diaoquzhengjushenqingshu.doc");
        list.add(mWsmbItem8);

        WsmbItem mWsmbItem9 = new WsmbItem();
        mWsmbItem9.setName("反诉状");
        mWsmbItem9.setUrl("http://203.0.113.4:8090/mmp/webapp/file/10fansuzhuang.doc");
        list.add(mWsmbItem9);

        WsmbItem mWsmbItem10 = new WsmbItem();
        mWsmbItem10.setName("诉前财产保全申请书");
        mWsmbItem10.setUrl("http://203.0.113.4:8090/mmp/webapp/file/11suqiancaichanbaoquanshenqingshu.doc");
        list.add(mWsmbItem10);

        WsmbItem mWsmbItem11 = new WsmbItem();
        mWsmbItem11.setName("先予执行申请书");
        mWsmbItem11.setUrl("http://203.0.113.4:8090/mmp/webapp/file/12xianyuzhixingshenqingshu.doc");
        list.add(mWsmbItem11);

        WsmbItem mWsmbItem12 = new WsmbItem();
        mWsmbItem12.setName("财产保全裁定复议申请书");
        mWsmbItem12.setUrl("http://203.0.113.4:8090/mmp/webapp/file/13caichanbaoquancaidingfuyishenqingshu.doc");
        list.add(mWsmbItem12);

        WsmbItem mWsmbItem13 = new WsmbItem();
        mWsmbItem13.setName("证据保全申请书");
        mWsmbItem13.setUrl("http://203.0.113.4:8090/mmp/webapp/file/14zhengjubaoquanshenqingshu.doc");
        list.add(mWsmbItem13);

        // The display name uses full-width brackets and an enumeration comma, while the file name
        // uses ASCII parentheses and commas. The URL string is passed on as written, with no
        // encoding step here.
        WsmbItem mWsmbItem14 = new WsmbItem();
        mWsmbItem14.setName("（宣告死亡、失踪、无行为能力）申请书");
        mWsmbItem14.setUrl("http://203.0.113.4:8090/mmp/webapp/file/15(xuangaosiwang,shizong,wuxingweinengli)shenqingshu.doc");
        list.add(mWsmbItem14);

        WsmbItem mWsmbItem15 = new WsmbItem();
        mWsmbItem15.setName("民事撤诉状");
        mWsmbItem15.setUrl("http://203.0.113.4:8090/mmp/webapp/file/16minshichesuzhuang.doc");
        list.add(mWsmbItem15);

        WsmbItem mWsmbItem16 = new WsmbItem();
        mWsmbItem16.setName("公示催告申请书");
        mWsmbItem16.setUrl("http://203.0.113.4:8090/mmp/webapp/file/17gongshicuigaoshenqingshu.doc");
        list.add(mWsmbItem16);

        WsmbItem mWsmbItem17 = new WsmbItem();
        mWsmbItem17.setName("申请执行书");
        mWsmbItem17.setUrl("http://203.0.113.4:8090/mmp/webapp/file/18shenqingzhixingshu.doc");
        list.add(mWsmbItem17);

        WsmbItem mWsmbItem18 = new WsmbItem();
        mWsmbItem18.setName("人民调解协议司法确认申请书");
        mWsmbItem18.setUrl("http://203.0.113.4:8090/mmp/webapp/file/19renmintiaojiexieyisifaquerenshenqingshu.doc");
        list.add(mWsmbItem18);

        WsmbItem mWsmbItem19 = new WsmbItem();
        mWsmbItem19.setName("上诉状");
        mWsmbItem19.setUrl("http://203.0.113.4:8090/mmp/webapp/file/20shangsuzhuang.doc");
        list.add(mWsmbItem19);

        WsmbItem mWsmbItem20 = new WsmbItem();
        mWsmbItem20.setName("撤回上诉申请书");
        mWsmbItem20.setUrl("http://203.0.113.4:8090/mmp/webapp/file/21chehuishangsushenqingshu.doc");
        list.add(mWsmbItem20);

        // Indexes 21 to 24 are the administrative-case templates: complaint, defence, appeal and
        // petition.
        WsmbItem mWsmbItem21 = new WsmbItem();
        mWsmbItem21.setName("行政起诉状");
        mWsmbItem21.setUrl("http://203.0.113.4:8090/mmp/webapp/file/22xingzhengqisuzhuang.doc");
        list.add(mWsmbItem21);

        WsmbItem mWsmbItem22 = new WsmbItem();
        mWsmbItem22.setName("行政答辩状");
        mWsmbItem22.setUrl("http://203.0.113.4:8090/mmp/webapp/file/23xingzhengdabianzhuang.doc");
        list.add(mWsmbItem22);

        WsmbItem mWsmbItem23 = new WsmbItem();
        mWsmbItem23.setName("行政上诉状");
        mWsmbItem23.setUrl("http://203.0.113.4:8090/mmp/webapp/file/24xingzhengshangsuzhuang.doc");
        list.add(mWsmbItem23);

        WsmbItem mWsmbItem24 = new WsmbItem();
        mWsmbItem24.setName("行政申诉状");
        mWsmbItem24.setUrl("http://203.0.113.4:8090/mmp/webapp/file/25xingzhengshensuzhuang.doc");
        list.add(mWsmbItem24);

        // Indexes 25 to 28 are the criminal-case templates, including the one with an attached
        // civil claim.
        WsmbItem mWsmbItem25 = new WsmbItem();
        mWsmbItem25.setName("刑事自诉状");
        mWsmbItem25.setUrl("http://203.0.113.4:8090/mmp/webapp/file/26xingshizisuzhuang.doc");
        list.add(mWsmbItem25);

        WsmbItem mWsmbItem26 = new WsmbItem();
        mWsmbItem26.setName("刑事附带民事诉状");
        mWsmbItem26.setUrl("http://203.0.113.4:8090/mmp/webapp/file/27xingshifudaiminshisuzhuang.doc");
        list.add(mWsmbItem26);

        WsmbItem mWsmbItem27 = new WsmbItem();
        mWsmbItem27.setName("刑事答辩状");
        mWsmbItem27.setUrl("http://203.0.113.4:8090/mmp/webapp/file/28xingshidabianzhuang.doc");
        list.add(mWsmbItem27);

        WsmbItem mWsmbItem28 = new WsmbItem();
        mWsmbItem28.setName("刑事申诉书");
        mWsmbItem28.setUrl("http://203.0.113.4:8090/mmp/webapp/file/29xingshishensushu.doc");
        list.add(mWsmbItem28);

        // Indexes 29 to 34 cover enforcement objections, changes to the party subject to
        // enforcement, and applications about fees, evidence deadlines, claims and witnesses.
        WsmbItem mWsmbItem29 = new WsmbItem();
        mWsmbItem29.setName("执行异议申请书");
        mWsmbItem29.setUrl("http://203.0.113.4:8090/mmp/webapp/file/30zhixingyiyishenqingshu.doc");
        list.add(mWsmbItem29);

        // This entry has the same mixed punctuation as index 14: full-width brackets in the name
        // and ASCII parentheses in the file name.
        WsmbItem mWsmbItem30 = new WsmbItem();
        mWsmbItem30.setName("增加（或变更）被执行人申请");
        mWsmbItem30.setUrl("http://203.0.113.4:8090/mmp/webapp/file/31zengjia(huobiangeng)beizhixingrenshenqing.doc");
        list.add(mWsmbItem30);

        WsmbItem mWsmbItem31 = new WsmbItem();
        mWsmbItem31.setName("诉讼费减免缓申请书");
        mWsmbItem31.setUrl("http://203.0.113.4:8090/mmp/webapp/file/32susongfeijianmianhuanshenqingshu.doc");
        list.add(mWsmbItem31);

        WsmbItem mWsmbItem32 = new WsmbItem();
        mWsmbItem32.setName("延期举证申请书");
        mWsmbItem32.setUrl("http://203.0.113.4:8090/mmp/webapp/file/33yanqijuzhengshenqingshu.doc");
        list.add(mWsmbItem32);

        WsmbItem mWsmbItem33 = new WsmbItem();
        mWsmbItem33.setName("增加（或变更）诉讼请求申请书");
        mWsmbItem33.setUrl("http://203.0.113.4:8090/mmp/webapp/file/34zengjia(huobiangeng)susongqingqiushenqingshu.doc");
        list.add(mWsmbItem33);

        // This is the last entry, at index 34 with file number 35, so the list holds 35 entries.
        WsmbItem mWsmbItem34 = new WsmbItem();
        mWsmbItem34.setName("证人出庭作证申请书");
        mWsmbItem34.setUrl("http://203.0.113.4:8090/mmp/webapp/file/35zhengrenchutingzuozhengshenqingshu.doc");
        list.add(mWsmbItem34);

        // The adapter receives the list in the order of the add calls above. The list is held only
        // by the adapter afterwards, since no field keeps it.
        WsmbAdapter adapter = new WsmbAdapter(mContext, list);
        listView.setAdapter(adapter);
    }
}
