package com.lanbenex.susong.bszn;

import com.lanbenex.susong.swgk.SwgkFragment_Detail;

/**
 * Shows the page of one row, as SwgkFragment_Detail does: the "url" argument set by
 * BsznActivity.changeToDetail.
 */
public class BsznFragment_Detail extends SwgkFragment_Detail {
}
