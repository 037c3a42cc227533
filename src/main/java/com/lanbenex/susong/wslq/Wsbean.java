/*
 * Row of the two-level tree built by WenShuListFragment.sortData. Each field carries an annotation
 * from the tree view package that tags its role. A parentId of 0 marks a group row whose name is a
 * getAh value. A nonzero parentId is the _id of the group row that the document row belongs to.
 */
package com.lanbenex.susong.wslq;

import com.lanbenex.susong.view.tree.TreeNodeBt;
import com.lanbenex.susong.view.tree.TreeNodeFsrxm;
import com.lanbenex.susong.view.tree.TreeNodeId;
import com.lanbenex.susong.view.tree.TreeNodeLabel;
import com.lanbenex.susong.view.tree.TreeNodeLsh;
import com.lanbenex.susong.view.tree.TreeNodePid;
import com.lanbenex.susong.view.tree.TreeNodeWsxh;
import com.lanbenex.susong.view.tree.TreeNodeXzsj;

public class Wsbean {

    @TreeNodeId
    private int _id;
    @TreeNodePid
    private int parentId;
    @TreeNodeLabel
    private String name;


    @TreeNodeBt
    private String bt;
    @TreeNodeLsh
    private String lsh;
    @TreeNodeWsxh
    private String wsxh;
    @TreeNodeFsrxm
    private String fsrxm;
    @TreeNodeXzsj
    private String xzsj;


    /**
     * Group row: only id, parent and label are set; the other fields stay null.
     */
    public Wsbean(int _id, int parentId, String name) {
        this._id = _id;
        this.parentId = parentId;
        this.name = name;
    }


    /**
     * Document row: name holds the item's getAh value and the remaining fields are copied from the
     * same WslqItem.
     */
    public Wsbean(int _id, int parentId, String name, String bt, String lsh, String wsxh, String fsrxm, String xzsj) {
        this._id = _id;
        this.parentId = parentId;
        this.name = name;
        this.bt = bt;
        this.lsh = lsh;
        this.wsxh = wsxh;
        this.fsrxm = fsrxm;
        this.xzsj = xzsj;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }



    public String getLsh() {
        return lsh;
    }

    public void setLsh(String lsh) {
        this.lsh = lsh;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public String getWsxh() {
        return wsxh;
    }

    public void setWsxh(String wsxh) {
        this.wsxh = wsxh;
    }

    public String getFsrxm() {
        return fsrxm;
    }

    public void setFsrxm(String fsrxm) {
        this.fsrxm = fsrxm;
    }

    public String getXzsj() {
        return xzsj;
    }

    public void setXzsj(String xzsj) {
        this.xzsj = xzsj;
    }
}
