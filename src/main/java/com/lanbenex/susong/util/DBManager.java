/*
 * Wraps one open SQLite handle and reads and writes its tables. These are parties (dsr), agents
 * (dlr), materials (sscl or sacl, chosen by type "21" or "51"), case records (yyaj) and the yh
 * table. The constructor opens the handle once, and every method except tabIsExist uses it until
 * closeDB. Each list insert runs inside one transaction, so a batch is stored whole or not at all.
 * The yh table can be dropped at any time: queryYh and deleteYhAll check for it through tabIsExist
 * and recreate it through createYh before they touch it.
 */
package com.lanbenex.susong.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbenex.susong.entity.Dlr;
import com.lanbenex.susong.entity.Dsr;

import java.util.ArrayList;
import java.util.HashMap;

public class DBManager {
    /**
     * Kept after construction because tabIsExist takes a readable handle from it and updateDB
     * calls its onUpgrade.
     */
    private SQLiteHelper helper;

    /**
     * The single writable handle shared by the query, insert, update and delete methods; after
     * closeDB closes it, this instance must not be used again.
     */
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new SQLiteHelper(context);
        // Opening here may let the helper create or upgrade the database file, so constructing a
        // DBManager can do disk work.
        db = helper.getWritableDatabase();
    }

    /**
     * add parties
     *
     * @param list
     */
    public void addDsr(ArrayList<Dsr> list) {
        //采用事务处理，确保数据完整性
        db.beginTransaction(); //开始事务
        // All rows of the list go in one transaction; if any insert throws, endTransaction in
        // finally rolls back every row of this batch, not just the failing one.
        try {
            for (Dsr item : list) {
                // _id is given as null so SQLite assigns it. The seventeen named columns,
                // seventeen ? marks and seventeen array values pair up by position, so a new
                // column needs a name, a mark and a value at the same place.
                db.execSQL("INSERT INTO dsr(_id,xh,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm) VALUES(null,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)",
                        new Object[]{item.getXh(),item.getLx(),item.getName(), item.getSfzh(), item.getCsrq(),
                                item.getLxdh(), item.getXb(), item.getGj(),
                                item.getZzmm(), item.getSsdw(), item.getMz(),item.getYzbm(), item.getWhcd(),
                                item.getDz(), item.getFddbr(), item.getDbrzjzl(),item.getDbrzjhm()});
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
    }

    /**
     * add legal-person parties
     *
     * @param list
     */
    public void addDsrFr(ArrayList<Dsr> list) {
        //采用事务处理，确保数据完整性
        db.beginTransaction(); //开始事务
        try {
            for (Dsr item : list) {
                // Only nine fields are written for legal persons; sfzh, csrq, xb, gj, zzmm, mz,
                // yzbm and whcd are left to the column defaults. Same all-or-nothing batch as
                // addDsr.
                db.execSQL("INSERT INTO dsr(_id,xh,lx,name,lxdh,ssdw,dz,fddbr,dbrzjzl,dbrzjhm) VALUES(null,?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{item.getXh(),item.getLx(),item.getName(),  item.getLxdh(),
                                item.getSsdw(),item.getDz(), item.getFddbr(), item.getDbrzjzl(),item.getDbrzjhm()});
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
    }


    /**
     * delete all parties
     *
     */
    public void deleteDsrAll() {
        // Removes every party row whatever its ssdw role, so all three role queries and
        // queryDsrAll return empty lists afterwards.
        db.execSQL("DELETE from dsr");
    }

    /**
     * query plaintiffs / applicants
     */
    public ArrayList<Dsr> queryDsrYgAll() {
        ArrayList<Dsr> dsrs = new ArrayList<Dsr>();
        StringBuffer sb = new StringBuffer();
        // SQLite reads a double-quoted token that names no column as a string literal, so this
        // matches ssdw text. Rows with any other ssdw or NULL are skipped. xh is not selected, so
        // the returned Dsr objects leave it unset.
        sb.append("SELECT _id,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm FROM dsr WHERE ssdw =  \"原告\" or ssdw = \"申请人\"");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        // Columns are looked up by name, so the order of the SELECT list does not matter to this
        // mapping.
        while (cursor.moveToNext()) {
            Dsr dsr = new Dsr();
            dsr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            dsr.setLx(cursor.getString(cursor.getColumnIndex("lx")));
            dsr.setName(cursor.getString(cursor.getColumnIndex("name")));
            dsr.setSfzh(cursor.getString(cursor.getColumnIndex("sfzh")));
            dsr.setCsrq(cursor.getString(cursor.getColumnIndex("csrq")));
            dsr.setLxdh(cursor.getString(cursor.getColumnIndex("lxdh")));
            dsr.setXb(cursor.getString(cursor.getColumnIndex("xb")));
            dsr.setGj(cursor.getString(cursor.getColumnIndex("gj")));
            dsr.setZzmm(cursor.getString(cursor.getColumnIndex("zzmm")));
            dsr.setSsdw(cursor.getString(cursor.getColumnIndex("ssdw")));
            dsr.setMz(cursor.getString(cursor.getColumnIndex("mz")));
            dsr.setYzbm(cursor.getString(cursor.getColumnIndex("yzbm")));
            dsr.setWhcd(cursor.getString(cursor.getColumnIndex("whcd")));
            dsr.setDz(cursor.getString(cursor.getColumnIndex("dz")));
            dsr.setFddbr(cursor.getString(cursor.getColumnIndex("fddbr")));
            dsr.setDbrzjzl(cursor.getString(cursor.getColumnIndex("dbrzjzl")));
            dsr.setDbrzjhm(cursor.getString(cursor.getColumnIndex("dbrzjhm")));
            dsrs.add(dsr);
        }
        cursor.close();
        // An empty list, never null, is returned when no row matches.
        return dsrs;
    }

    /**
     * query defendants / persons subject to enforcement
     */
    public ArrayList<Dsr> queryDsrBgAll() {
        ArrayList<Dsr> dsrs = new ArrayList<Dsr>();
        StringBuffer sb = new StringBuffer();
        // Same row mapping as queryDsrYgAll; only the ssdw values in the filter differ.
        sb.append("SELECT _id,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm FROM dsr WHERE ssdw = \"被告\" or ssdw = \"被执行人\"");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            Dsr dsr = new Dsr();
            dsr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            dsr.setLx(cursor.getString(cursor.getColumnIndex("lx")));
            dsr.setName(cursor.getString(cursor.getColumnIndex("name")));
            dsr.setSfzh(cursor.getString(cursor.getColumnIndex("sfzh")));
            dsr.setCsrq(cursor.getString(cursor.getColumnIndex("csrq")));
            dsr.setLxdh(cursor.getString(cursor.getColumnIndex("lxdh")));
            dsr.setXb(cursor.getString(cursor.getColumnIndex("xb")));
            dsr.setGj(cursor.getString(cursor.getColumnIndex("gj")));
            dsr.setZzmm(cursor.getString(cursor.getColumnIndex("zzmm")));
            dsr.setSsdw(cursor.getString(cursor.getColumnIndex("ssdw")));
            dsr.setMz(cursor.getString(cursor.getColumnIndex("mz")));
            dsr.setYzbm(cursor.getString(cursor.getColumnIndex("yzbm")));
            dsr.setWhcd(cursor.getString(cursor.getColumnIndex("whcd")));
            dsr.setDz(cursor.getString(cursor.getColumnIndex("dz")));
            dsr.setFddbr(cursor.getString(cursor.getColumnIndex("fddbr")));
            dsr.setDbrzjzl(cursor.getString(cursor.getColumnIndex("dbrzjzl")));
            dsr.setDbrzjhm(cursor.getString(cursor.getColumnIndex("dbrzjhm")));
            dsrs.add(dsr);
        }
        cursor.close();
        return dsrs;
    }

    /**
     * query third parties
     */
    public ArrayList<Dsr> queryDsrDsanrAll() {
        ArrayList<Dsr> dsrs = new ArrayList<Dsr>();
        StringBuffer sb = new StringBuffer();
        // Third parties are matched by one ssdw value; otherwise identical to the other role
        // queries.
        sb.append("SELECT _id,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm FROM dsr WHERE ssdw = \"第三人\"");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            Dsr dsr = new Dsr();
            dsr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            dsr.setLx(cursor.getString(cursor.getColumnIndex("lx")));
            dsr.setName(cursor.getString(cursor.getColumnIndex("name")));
            dsr.setSfzh(cursor.getString(cursor.getColumnIndex("sfzh")));
            dsr.setCsrq(cursor.getString(cursor.getColumnIndex("csrq")));
            dsr.setLxdh(cursor.getString(cursor.getColumnIndex("lxdh")));
            dsr.setXb(cursor.getString(cursor.getColumnIndex("xb")));
            dsr.setGj(cursor.getString(cursor.getColumnIndex("gj")));
            dsr.setZzmm(cursor.getString(cursor.getColumnIndex("zzmm")));
            dsr.setSsdw(cursor.getString(cursor.getColumnIndex("ssdw")));
            dsr.setMz(cursor.getString(cursor.getColumnIndex("mz")));
            dsr.setYzbm(cursor.getString(cursor.getColumnIndex("yzbm")));
            dsr.setWhcd(cursor.getString(cursor.getColumnIndex("whcd")));
            dsr.setDz(cursor.getString(cursor.getColumnIndex("dz")));
            dsr.setFddbr(cursor.getString(cursor.getColumnIndex("fddbr")));
            dsr.setDbrzjzl(cursor.getString(cursor.getColumnIndex("dbrzjzl")));
            dsr.setDbrzjhm(cursor.getString(cursor.getColumnIndex("dbrzjhm")));
            dsrs.add(dsr);
        }
        cursor.close();
        return dsrs;
    }

    /**
     * query all parties
     */
    public ArrayList<Dsr> queryDsrAll() {
        ArrayList<Dsr> dsrs = new ArrayList<Dsr>();
        StringBuffer sb = new StringBuffer();
        // No WHERE clause, so parties with any ssdw value, including values none of the role
        // queries match, are returned. This is the only dsr query that reads xh back.
        sb.append("SELECT _id,xh,lx,name,sfzh,csrq,lxdh,xb,gj,zzmm,ssdw,mz,yzbm,whcd,dz,fddbr,dbrzjzl,dbrzjhm FROM dsr");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            Dsr dsr = new Dsr();
            dsr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            dsr.setXh(cursor.getString(cursor.getColumnIndex("xh")));
            dsr.setLx(cursor.getString(cursor.getColumnIndex("lx")));
            dsr.setName(cursor.getString(cursor.getColumnIndex("name")));
            dsr.setSfzh(cursor.getString(cursor.getColumnIndex("sfzh")));
            dsr.setCsrq(cursor.getString(cursor.getColumnIndex("csrq")));
            dsr.setLxdh(cursor.getString(cursor.getColumnIndex("lxdh")));
            dsr.setXb(cursor.getString(cursor.getColumnIndex("xb")));
            dsr.setGj(cursor.getString(cursor.getColumnIndex("gj")));
            dsr.setZzmm(cursor.getString(cursor.getColumnIndex("zzmm")));
            dsr.setSsdw(cursor.getString(cursor.getColumnIndex("ssdw")));
            dsr.setMz(cursor.getString(cursor.getColumnIndex("mz")));
            dsr.setYzbm(cursor.getString(cursor.getColumnIndex("yzbm")));
            dsr.setWhcd(cursor.getString(cursor.getColumnIndex("whcd")));
            dsr.setDz(cursor.getString(cursor.getColumnIndex("dz")));
            dsr.setFddbr(cursor.getString(cursor.getColumnIndex("fddbr")));
            dsr.setDbrzjzl(cursor.getString(cursor.getColumnIndex("dbrzjzl")));
            dsr.setDbrzjhm(cursor.getString(cursor.getColumnIndex("dbrzjhm")));
            dsrs.add(dsr);
        }
        cursor.close();
        return dsrs;
    }

    /**
     * query party names as maps keyed "MC"
     */
    public ArrayList<HashMap<String, String>> queryDsrNameAll() {
        ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
        Cursor cursor = db.rawQuery("SELECT name FROM dsr", null);
        while (cursor.moveToNext()) {
            HashMap<String,String> map = new HashMap<String, String>();
            // One single-entry map per row under key MC; duplicate names stay as separate maps,
            // and a NULL name gives a map holding MC mapped to null.
            map.put("MC",cursor.getString(cursor.getColumnIndex("name")));
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * query party names
     */
    public ArrayList<String> queryDsrName() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM dsr", null);
        while (cursor.moveToNext()) {
            // Same rows as queryDsrNameAll but as plain strings; NULL names appear as null
            // entries.
            list.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return list;
    }

    /**
     * add agents
     *
     * @param list
     */
    public void addDlr(ArrayList<Dlr> list) {
        //采用事务处理，确保数据完整性
        db.beginTransaction(); //开始事务
        try {
            for (Dlr item : list) {
                // No column list is given, so the null _id plus the nine bound values must follow
                // the dlr table's column order exactly. A reordered or added column in the schema
                // would shift these values.
                db.execSQL("INSERT INTO dlr VALUES(null,?,?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{item.getXh(),item.getLx(),item.getDldsr(), item.getSsdlrxm(), item.getDwmc(),item.getLxdh(),item.getZjzl(),item.getZjhm(),item.getDz()});
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
    }

    /**
     * delete all agents
     *
     */
    public void deleteDlrAll() {
        db.execSQL("DELETE from dlr");
    }

    /**
     * query all agents
     */
    public ArrayList<Dlr> queryDlrAll() {
        ArrayList<Dlr> dlrs = new ArrayList<Dlr>();
        StringBuffer sb = new StringBuffer();
        // The names read here must be the columns that addDlr fills by position, or fields come
        // back swapped.
        sb.append("SELECT _id,xh,lx,dldsr,ssdlrxm,dwmc,lxdh,zjzl,zjhm,dz FROM dlr ");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            Dlr dlr = new Dlr();
            dlr.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            dlr.setXh(cursor.getString(cursor.getColumnIndex("xh")));
            dlr.setLx(cursor.getString(cursor.getColumnIndex("lx")));
            dlr.setDldsr(cursor.getString(cursor.getColumnIndex("dldsr")));
            dlr.setSsdlrxm(cursor.getString(cursor.getColumnIndex("ssdlrxm")));
            dlr.setDwmc(cursor.getString(cursor.getColumnIndex("dwmc")));
            dlr.setLxdh(cursor.getString(cursor.getColumnIndex("lxdh")));
            dlr.setZjzl(cursor.getString(cursor.getColumnIndex("zjzl")));
            dlr.setZjhm(cursor.getString(cursor.getColumnIndex("zjhm")));
            dlr.setDz(cursor.getString(cursor.getColumnIndex("dz")));
            dlrs.add(dlr);
        }
        cursor.close();
        return dlrs;
    }

    /**
     * add materials; type "21" goes to sscl, "51" to sacl
     *
     * @param list
     */
    public void addCl(ArrayList<HashMap<String,Object>> list,String type) {
        //采用事务处理，确保数据完整性
        db.beginTransaction(); //开始事务
        try {
            for (int i = 0; i < list.size(); i++) {
                // Concatenating with an empty string turns a missing value into the text null, so
                // the logger gets a string.
                LogcatUtil.d("DBManager", list.get(i).get("wjlx") + "");
                LogcatUtil.d("DBManager", list.get(i).get("wjmc") + "");
                // type must not be null, since equals is called on it. 21 routes to sscl and 51 to
                // sacl; any other value inserts nothing but still commits the empty transaction.
                if (type.equals("21")) {
                    // Values go in by position after the null _id. queryClAll reads them back from
                    // lx, code and name, so the round trip relies on those being the second to
                    // fourth columns.
                    db.execSQL("INSERT INTO sscl VALUES(null,?,?, ?)",
                            new Object[]{list.get(i).get("wjlx"), list.get(i).get("wjmm"), list.get(i).get("wjmc")});
                }else if (type.equals("51")) {
                    db.execSQL("INSERT INTO sacl VALUES(null,?, ?,?)",
                            new Object[]{list.get(i).get("wjlx"), list.get(i).get("wjmm"), list.get(i).get("wjmc")});
                }

            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
    }

    /**
     * Inserts one material with the same 21 or 51 routing and positional column order as addCl.
     */
    public void addClNecessary(String wjlx,String wjmm,String wjmc,String type) {
        //采用事务处理，确保数据完整性
        db.beginTransaction(); //开始事务
        try  {
            LogcatUtil.d("DBManager", wjlx);
            LogcatUtil.d("DBManager", wjmc);
            if (type.equals("21")) {
                db.execSQL("INSERT INTO sscl VALUES(null,?,?, ?)",
                        new Object[]{wjlx, wjmm, wjmc});
            }else if (type.equals("51")) {
                db.execSQL("INSERT INTO sacl VALUES(null,?,?, ?)",
                        new Object[]{wjlx, wjmm, wjmc});

            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
    }

    /**
     * delete all materials of the given type
     *
     */
    public void deleteClAll(String type) {
        // Any type other than 21 or 51 deletes nothing.
        if (type.equals("21")) {
            db.execSQL("DELETE from sscl");
        }else if (type.equals("51")) {
            db.execSQL("DELETE from sacl");
        }

    }

    /**
     * query materials of the given type
     */
    public ArrayList<HashMap<String,Object>> queryClAll(String type) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        StringBuffer sb = new StringBuffer();
        // The table is picked by the same type codes addCl uses.
        if (type.equals("21")) {
            sb = new StringBuffer("SELECT lx,code,name FROM sscl");
        }else if (type.equals("51")) {
            sb = new StringBuffer("SELECT lx,code,name FROM sacl");
        }
        Cursor cursor = db.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            HashMap<String,Object> map = new HashMap<String, Object>();
            // Columns map back to the keys addCl reads: lx to wjlx, code to wjmm, name to wjmc.
            // Results can therefore be handed straight back to addCl.
            map.put("wjlx",cursor.getString(cursor.getColumnIndex("lx")));
            map.put("wjmc",cursor.getString(cursor.getColumnIndex("name")));
            map.put("wjmm",cursor.getString(cursor.getColumnIndex("code")));
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * query ajcx list
     */
    public ArrayList<HashMap<String, String>> queryYyajAll() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        StringBuffer sb = new StringBuffer();
        // No ORDER BY, so rows come in whatever order SQLite returns them.
        sb.append("SELECT ajlsh,ajh,cxmm,sqrxh,isyz,sfjb FROM yyaj ");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ajlsh",cursor.getString(cursor.getColumnIndex("ajlsh")));
            map.put("ajh",cursor.getString(cursor.getColumnIndex("ajh")));
            map.put("cxmm",cursor.getString(cursor.getColumnIndex("cxmm")));
            map.put("sqrxh",cursor.getString(cursor.getColumnIndex("sqrxh")));
            LogcatUtil.d("query",cursor.getString(cursor.getColumnIndex("isyz"))==null?"null":"not" );
            // isyz is text: updateYyajIsyz stores the string true, and rows added by
            // addYyaj(String) leave it NULL, so the value is a string or null.
            map.put("isyz",cursor.getString(cursor.getColumnIndex("isyz")));
            map.put("sfjb",cursor.getString(cursor.getColumnIndex("sfjb")));

            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * query ajlsh by ajh
     */
    public String queryYyajLsh(String ajh) {
        String ajlsh = null;
        StringBuffer sb = new StringBuffer();
        // ajh is bound as a parameter rather than spliced into the SQL.
        sb.append("SELECT ajlsh FROM yyaj where ajh = ? ");
        Cursor cursor = db.rawQuery(sb.toString(),new String[]{ajh});
        // If several rows share the ajh, each overwrites the last, so the final row the cursor
        // returns wins; no match leaves null.
        while (cursor.moveToNext()) {
            ajlsh = cursor.getString(cursor.getColumnIndex("ajlsh"));
        }
        cursor.close();
        return ajlsh;
    }

    /**
     * query cxmm by ajlsh
     */
    public String queryYyajCxmm(String ajlsh) {
        String cxmm = null;
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT cxmm FROM yyaj where ajlsh = ? ");
        Cursor cursor = db.rawQuery(sb.toString(),new String[]{ajlsh});
        // Same last-row-wins rule as queryYyajLsh; null means no row has this ajlsh or its cxmm is
        // NULL.
        while (cursor.moveToNext()) {
            cxmm = cursor.getString(cursor.getColumnIndex("cxmm"));

        }
        cursor.close();
        return cxmm;
    }

    /**
     * mark the case as verified
     */
    public void updateYyajIsyz(String ajlsh) {
        ContentValues values = new ContentValues();
        values.put("isyz","true");
        String[] whereArgs = {ajlsh};
        // Only rows whose ajlsh matches get isyz set to the text true; an unknown ajlsh updates
        // nothing and raises no error.
        db.update("yyaj",values,"ajlsh=?",whereArgs);
    }

    /**
     * query yyaj lsh
     */
    public String queryYyajLshAll() {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = db.rawQuery("SELECT ajlsh FROM yyaj ", null);
        while (cursor.moveToNext()) {
            // Builds a comma-joined list. For rows a and b the builder holds "a,b," before the
            // trim. A NULL ajlsh appends the text null.
            sb.append(cursor.getString(cursor.getColumnIndex("ajlsh")));
            sb.append(",");
        }
        // Guards deleteCharAt, which would throw on an empty builder. An empty table therefore
        // returns an empty string.
        if (sb.length() != 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        System.out.println(sb);
        cursor.close();
        return sb.toString();
    }

    /**
     * query yyaj sqrxh
     */
    public String queryYyajSqrxhAll() {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = db.rawQuery("SELECT sqrxh FROM yyaj ", null);
        while (cursor.moveToNext()) {
            // Same joining and trailing-comma trim as queryYyajLshAll, applied to sqrxh.
            sb.append(cursor.getString(cursor.getColumnIndex("sqrxh")));
            sb.append(",");
        }
        if (sb.length() != 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        System.out.println(sb);
        cursor.close();
        return sb.toString();
    }

    /**
     * query yyaj lsh list
     */
    public ArrayList<String> queryYyajLsh() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT ajlsh FROM yyaj ", null);
        while (cursor.moveToNext()) {
            // List form of the ajlsh values; NULLs stay as null entries instead of the text null.
            list.add(cursor.getString(cursor.getColumnIndex("ajlsh")));
        }
        cursor.close();
        return list;
    }

    /**
     * add one lsh for yyaj table
     * @param ajlsh
     */
    public void addYyaj(String ajlsh) {
        // Only ajlsh is set, so ajh, cxmm, sqrxh, isyz and sfjb stay NULL; queryYyajCxmm returns
        // null for this row.
        db.execSQL("INSERT INTO yyaj(_id,ajlsh) VALUES(null,?)",new Object[]{ajlsh});
    }

    /**
     * add yyaj table
     * @param list
     */
    public void addYyaj(ArrayList<HashMap<String, Object>> list) {
        //采用事务处理，确保数据完整性
        db.beginTransaction(); //开始事务
        try {
            // Keys absent from a map bind as null, so each map may carry only some of ajlsh, ajh,
            // cxmm, sqrxh, isyz and sfjb.
            for (HashMap map : list) {
                LogcatUtil.d("add", (map.get("isyz")==null?"null":"not ")+"");
                db.execSQL("INSERT INTO yyaj(_id,ajlsh,ajh,cxmm,sqrxh,isyz,sfjb) VALUES(null,?,?,?,?,?,?)",
                        new Object[]{map.get("ajlsh"), map.get("ajh"), map.get("cxmm"), map.get("sqrxh"), map.get("isyz"),map.get("sfjb")});
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
    }

    /**
     * delete all yyaj rows
     *
     */
    public void deleteYyajAll() {
        db.execSQL("DELETE from yyaj");
    }

    /**
     * Drops the yh table. queryYh and deleteYhAll recreate yh on
     * demand, but addYh does not check for it.
     */
    public void dropYh() {db.execSQL("DROP TABLE IF EXISTS yh");}

    /**
     * IF NOT EXISTS lets queryYh and deleteYhAll call this whenever tabIsExist reports the table
     * missing without failing when it is present.
     */
    public void createYh() {db.execSQL("CREATE TABLE IF NOT EXISTS yh(_id INTEGER PRIMARY KEY AUTOINCREMENT, ajlsh VARCHAR,yhmc VARCHAR,yhxh VARCHAR)");}

    /**
     * query yh by ajlsh
     */
    public HashMap<String,String> queryYh(String ajlsh) {
        // yh may be missing after dropYh, so it is created here before the query.
        if (!tabIsExist("yh")) {
            createYh();
        }
        HashMap<String,String> map = new HashMap<String, String>();
        Cursor cursor = db.rawQuery("SELECT yhmc,yhxh FROM yh where ajlsh = ? ",new String[]{ajlsh});
        // With several yh rows for one ajlsh, the last row overwrites both keys. With no match the
        // map is empty, not null.
        while (cursor.moveToNext()) {
            map.put("yhmc",cursor.getString(cursor.getColumnIndex("yhmc")));
            map.put("yhxh",cursor.getString(cursor.getColumnIndex("yhxh")));
        }
        cursor.close();
        return map;
    }

    public void addYh(ArrayList<HashMap<String,Object>> list) {
        //采用事务处理，确保数据完整性
        db.beginTransaction(); //开始事务
        try {
            for (HashMap map : list) {
                // Map keys differ from column names: sqrmc fills yhmc and sqrxh fills yhxh, and
                // queryYh returns them under the column names.
                db.execSQL("INSERT INTO yh(_id,ajlsh,yhmc,yhxh) VALUES(null,?,?,?)",
                        new Object[]{map.get("ajlsh"), map.get("sqrmc"), map.get("sqrxh")});
            }
            db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); //处理完成
        }
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name. A null name, any exception
     * or a zero count all give false.
     */
    public boolean tabIsExist(String tabName){
        boolean result = false;
        if(tabName == null){
            return false;
        }
        try {
            // This local db shadows the field; it comes from the helper's readable handle.
            SQLiteDatabase db = helper.getReadableDatabase();
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            // count(*) yields exactly one row, so this branch runs whenever the query succeeds.
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
        } catch (Exception e) {
            // treated as not existing
        }
        return result;
    }


    public void deleteYhAll() {
        LogcatUtil.d("delete yhall 1","1");
        // Creating yh first keeps the DELETE from failing when dropYh has removed the table.
        if (!tabIsExist("yh")) {
            LogcatUtil.d("delete yhall 2","2");
            createYh();
        }
        LogcatUtil.d("delete yhall 3","3");
        // Reaches this only once the table exists, so the DELETE has a table to act on.
        db.execSQL("DELETE from yh");
    }

    public void updateDB() {
        // Passes versions 1 and 2 as fixed numbers on the open handle, whatever version the file
        // has; the effect depends on SQLiteHelper's onUpgrade.
        helper.onUpgrade(db,1,2);
    }

    /**
     * close database
     */
    public void closeDB() {
        // Closes the shared handle; a new DBManager is needed to reach the database again.
        db.close();
    }
}
