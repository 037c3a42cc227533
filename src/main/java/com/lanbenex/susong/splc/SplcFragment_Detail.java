package com.lanbenex.susong.splc;

import com.lanbenex.susong.swgk.SwgkFragment_Detail;

/**
 * Shows the page of one row, as SwgkFragment_Detail does: the "url" argument set by
 * SplcActivity.changeToDetail.
 */
public class SplcFragment_Detail extends SwgkFragment_Detail {
}
