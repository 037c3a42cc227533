/*
 * Builds an XML case-filing request from the form answers saved in shared preferences and from the
 * party, agent and material rows read through DBManager. start calls getDataResource, then
 * getPropertiesMap, then getDataXml, and that order matters: getDataXml reads the preferences, the
 * database manager, the case type and the lookup maps that the first two set. The lookup maps
 * translate stored display names into the codes written to the XML. deleteData also needs
 * getDataResource to have run first, and it blanks the saved form keys.
 */
package com.lanbenex.susong.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbenex.susong.R;
import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.entity.Dsr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DataChangeToXml {
	private Context mContext;
	private DBManager dbManager;
	private SharedPreferences preferences;
	private PropertiesUtil pu = new PropertiesUtil();
	
	/**
	 * Each map goes from a display name (MC or aymc) to its code (CODE or dm). getPropertiesMap
	 * fills them, and until then they are empty.
	 */
	Map<String,String> ayMap = new HashMap<String,String>();
	Map<String,String> dsrlxMap = new HashMap<String,String>();
	Map<String,String> mzMap = new HashMap<String,String>();
	Map<String,String> xbMap = new HashMap<String,String>();
	Map<String,String> gjMap = new HashMap<String,String>();
	Map<String,String> zzmmMap = new HashMap<String,String>();
	Map<String,String> whcdMap = new HashMap<String,String>();
	Map<String,String> zjzlMap = new HashMap<String,String>();
	Map<String,String> dlrlxMap = new HashMap<String,String>();
	Map<String,String> clMap = new HashMap<String,String>();
	Map<String,String> zxyjMap = new HashMap<String,String>();
	
	private String ajlx;
	private String slfy;
	private String slfyid;
	private SharedPreferencesService sps;
	
	public DataChangeToXml(Context context) {
		this.mContext = context;
		sps = new SharedPreferencesService(context);
	}
	
	/**
	 * Returns the XML string and also prints it to standard output.
	 */
	public String start(){
		this.getDataResource();
		this.getPropertiesMap();
		String xml = this.getDataXml();
		System.out.println(xml);
		return xml;
	}
	private String getDataXml(){
		Document document =DocumentHelper.createDocument();
		Element root =document.addElement("data");
		root.addElement("sjly").setText("CDSSFWAPP");
		root.addElement("ajlx").setText(ajlx);
		// The court id read from fyid, not the court name held in slfy, is written into the slfy
		// element.
		root.addElement("slfy").setText(slfyid);
		String ay = preferences.getString("sqay", "");
		// sqay holds the chosen cause name and ayMap turns it into its code. ayMap is only loaded
		// for case types 21 and 51.
		root.addElement("sqay").setText(ayMap.get(ay));
		
		Element lasq = root.addElement("lasq");
		lasq.addElement("sjly").setText("CDSSFWAPP");
		String xm = preferences.getString("name", "");
		lasq.addElement("xm").setText(xm);
		String sfz = preferences.getString("sfzh", "");
		lasq.addElement("sfz").setText(sfz);
		String sjhm = preferences.getString("sjh", "");
		lasq.addElement("sjhm").setText(sjhm);
		String sdfs = preferences.getString("sdfs", "");
		lasq.addElement("sdfs").setText(sdfs);
		String lasf = preferences.getString("lasf", "");
		lasq.addElement("lasf").setText(lasf);
		String cxmm = preferences.getString("lacxmm", "");
		lasq.addElement("cxmm").setText(cxmm);
		String sfsw = preferences.getString("sfsw", "");
		// 是 (yes) maps to 1 and 否 (no) maps to 2. Any other stored answer, including the empty
		// default, leaves out the sfsw element.
		if(sfsw.equals("是")){
			lasq.addElement("sfsw").setText("1");
		} else if (sfsw.equals("否")){
			lasq.addElement("sfsw").setText("2");
		}
		String bdje = preferences.getString("ssbdje", "");
		lasq.addElement("bdje").setText(bdje);
		String dzyj = preferences.getString("email", "");
		lasq.addElement("dzyj").setText(dzyj);
		String qtfs = preferences.getString("qtlxfs", "");
		lasq.addElement("qtfs").addCDATA(qtfs);
		String zxyj = preferences.getString("zxyj", "");
		// changeNull is applied before and after the lookup, so an unset or unmapped answer gives
		// an empty CDATA section instead of a null.
		lasq.addElement("zxyj").addCDATA(changeNull(zxyjMap.get(changeNull(zxyj))));
		String zxyjwh = preferences.getString("zxyjwh", "");
		lasq.addElement("zxyjwh").addCDATA(zxyjwh);
		String zxyjdw = preferences.getString("zxyjdw", "");
		lasq.addElement("zxyjdw").addCDATA(zxyjdw);
		String zxsxrq = preferences.getString("zxsxrq", "");
		lasq.addElement("zxyjsxrq").addCDATA(zxsxrq);
		
		// The sqr element carries the user code returned by SharedPreferencesService.
		String xyyhdm = sps.getXyyhdm();
		lasq.addElement("sqr").addCDATA(xyyhdm);
		Element dsr = root.addElement("dsr");
		ArrayList<Dsr> list = dbManager.queryDsrAll();
		for(int i=0;i<list.size();i++){
			Dsr d = list.get(i);
			Element person = dsr.addElement("person");
			person.addElement("xh").setText(changeNull(d.getXh()));
			// The party type name is translated to its code; an unknown name becomes an empty
			// string.
			person.addElement("lx").setText(changeNull(dsrlxMap.get(changeNull(d.getLx()))));
			person.addElement("xm").setText(changeNull(d.getName()));
			String ssdw = changeNull(d.getSsdw());
			// The litigation role label maps to a fixed code. A third party's code depends on the
			// case type: 第三人 in a type 51 case gets 09_05036-3. An unmatched role, or a third
			// party in any other case type, gets an empty element.
			if(ssdw.equals("原告")){
				person.addElement("ssdw").setText("09_03207-1");
			}else if(ssdw.equals("被告")){
				person.addElement("ssdw").setText("09_03207-2");
			}else if(ssdw.equals("申请人")){
				person.addElement("ssdw").setText("09_05036-1");
			}else if(ssdw.equals("被执行人")){
				person.addElement("ssdw").setText("09_05036-2");
			}else if(ssdw.equals("第三人") && ajlx.equals("21")){
				person.addElement("ssdw").setText("09_03207-3");
			}else if(ssdw.equals("第三人") && ajlx.equals("51")){
				person.addElement("ssdw").setText("09_05036-3");
			}else {
				person.addElement("ssdw").setText("");
			}
			// When the party's mapped type code equals 09_01001-1, its own ID number is written.
			// Every other type falls back to the applicant's sfzh from preferences.
			if(changeNull(dsrlxMap.get(changeNull(d.getLx()))).equals("09_01001-1")){
				person.addElement("sfz").setText(changeNull(d.getSfzh()));
			}else{
				person.addElement("sfz").setText(preferences.getString("sfzh", ""));
			}
			// Dashes are removed from the birth date, so 1990-01-02 becomes 19900102.
			person.addElement("csrq").setText(changeNull(d.getCsrq()).replace("-", ""));
			person.addElement("mz").setText(changeNull(mzMap.get(changeNull(d.getMz()))));
			person.addElement("xb").setText(changeNull(xbMap.get(changeNull(d.getXb()))));
			person.addElement("lxdh").setText(changeNull(d.getLxdh()));
			person.addElement("yzbm").setText(changeNull(d.getYzbm()));
			person.addElement("gj").setText(changeNull(gjMap.get(changeNull(d.getGj()))));
			person.addElement("zzmm").setText(changeNull(zzmmMap.get(changeNull(d.getZzmm()))));
			person.addElement("whcd").setText(changeNull(whcdMap.get(changeNull(d.getWhcd()))));
			person.addElement("dz").addCDATA(changeNull(d.getDz()));
			person.addElement("fddbr").setText(changeNull(d.getFddbr()));
			person.addElement("dbrzjzl").setText(changeNull(zjzlMap.get(changeNull(d.getDbrzjzl()))));
			person.addElement("dbrzjhm").setText(changeNull(d.getDbrzjhm()));
		}
		// The agent section is written only when sfydlr holds exactly the string true.
		boolean isYLR = preferences.getString("sfydlr", "").equals("true")?true:false;
		if(isYLR){
			Element dlr = root.addElement("dlr");
			ArrayList<Dlr> dlrList = dbManager.queryDlrAll();
			for(int i=0;i<dlrList.size();i++){
				Dlr d = dlrList.get(i);
				Element person = dlr.addElement("person");
				person.addElement("xh").setText(d.getXh());
				person.addElement("lx").setText(dlrlxMap.get(d.getLx()));
				person.addElement("dldsr").setText(d.getDldsr());
				person.addElement("xm").setText(d.getSsdlrxm());
				person.addElement("dw").setText(d.getDwmc());
				person.addElement("lxdh").setText(d.getLxdh());
				person.addElement("zjzl").setText(zjzlMap.get(d.getZjzl()));
				person.addElement("zjhm").setText(d.getZjhm());
				person.addElement("dz").addCDATA(d.getDz());
			}
		}
		// Materials go under sscl for type 21 and under zyxj for type 51; any other type adds
		// neither section. Each cl element gets its type code, the wjmm value as its id, and the
		// file name.
		if(ajlx.equals("21")){
			Element sscl = root.addElement("sscl");
			sscl.addElement("sy").setText(preferences.getString("ssyly", ""));
			ArrayList<HashMap<String,Object>> clList = dbManager.queryClAll(ajlx);
			for(int i=0;i<clList.size();i++){
				HashMap<String,Object> map = clList.get(i);
				Element cl = sscl.addElement("cl");
				cl.addAttribute("lx", clMap.get(map.get("wjlx")));
				cl.addAttribute("id", map.get("wjmm").toString());
				String mc = map.get("wjmc").toString();
				// Keeps only the part after the last slash, so /sdcard/docs/a.jpg gives a.jpg. A
				// name without a slash is kept whole, because lastIndexOf returns -1 and the
				// substring then starts at 0.
				cl.addAttribute("mc", mc.substring(mc.lastIndexOf("/")+ 1, mc.length()));
			}
		}else if(ajlx.equals("51")){
			Element zyxj = root.addElement("zyxj");
			zyxj.addElement("sy").setText(preferences.getString("ssyly", ""));
			ArrayList<HashMap<String,Object>> clList = dbManager.queryClAll(ajlx);
			for(int i=0;i<clList.size();i++){
				HashMap<String,Object> map = clList.get(i);
				Element cl = zyxj.addElement("cl");
				cl.addAttribute("lx", clMap.get(map.get("wjlx")));
				cl.addAttribute("id", map.get("wjmm").toString());
				String mc = map.get("wjmc").toString();
				cl.addAttribute("mc", mc.substring(mc.lastIndexOf("/")+ 1, mc.length()));
			}
		}
		
		return document.asXML();
	}

	public void getDataResource(){
		// This must run before getPropertiesMap, getDataXml or deleteData, since all of them read
		// preferences or dbManager.
		dbManager = new DBManager(mContext);
		preferences = mContext.getSharedPreferences("wangshanglian", Context.MODE_PRIVATE);
	}
	private void getPropertiesMap(){
		// Unset keys read as the empty string. If the case type is neither 21 nor 51, ayMap keeps
		// its initial empty map.
		ajlx = preferences.getString("lasqtype", "");
		slfy = preferences.getString("fymc", "");
		slfyid = preferences.getString("fyid", "");
		
		if(ajlx.equals("21")){
			ayMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.msay_hzscq), "AY", new String[]{"aymc","dm"});
		}else if(ajlx.equals("51")){
			ayMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.zxay), "AY", new String[]{"aymc","dm"});
		}
		// Each remaining lookup comes from its own raw resource, read with the ITEM tag and the MC
		// and CODE pair, and replaces the field's initial empty map.
		dsrlxMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.dsrlx), "ITEM", new String[]{"MC","CODE"});
		mzMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.nation), "ITEM", new String[]{"MC","CODE"});
		xbMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.xb), "ITEM", new String[]{"MC","CODE"});
		gjMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.country), "ITEM", new String[]{"MC","CODE"});
		zzmmMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.politics), "ITEM", new String[]{"MC","CODE"});
		whcdMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.culture), "ITEM", new String[]{"MC","CODE"});
		zjzlMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.identity), "ITEM", new String[]{"MC","CODE"});
		dlrlxMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.bhlx), "ITEM", new String[]{"MC","CODE"});
		clMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.material), "ITEM", new String[]{"MC","CODE"});
		zxyjMap = pu.getPropertiesMap(mContext.getResources().openRawResource(R.raw.zxyj), "ITEM", new String[]{"MC","CODE"});
	}
	
	public void deleteData(){
		// Only the keys listed below are blanked; keys such as name, sfzh, sjh, email and sdfs
		// keep their values. commit writes the changes synchronously.
		dbManager.updateDB();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lasqtype", "");
		editor.putString("fymc", "");
		editor.putString("fyid", "");
		editor.putString("sqay", "");
		editor.putString("dsr", "");
		editor.putString("ay", "");
		editor.putString("lacxmm", "");
		editor.putString("zxyj", "");
		editor.putString("zxyjwh", "");
		editor.putString("zxyjdw", "");
		editor.putString("lasf", "");
		editor.putString("ssbdje", "");
		editor.putString("sfsw", "");
		editor.putString("ssyly", "");
		editor.putString("sfydlr", "");
		editor.putString("qtlxfs", "");
		editor.commit();
	}
	
	/**
	 * Turns null into an empty string, so the lookups and setText calls it wraps never receive
	 * null.
	 */
	private String changeNull(String s){
		return s == null ? "" : s;
	}
}
