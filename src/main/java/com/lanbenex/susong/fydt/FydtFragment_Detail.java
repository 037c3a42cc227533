package com.lanbenex.susong.fydt;

import com.lanbenex.susong.swgk.SwgkFragment_Detail;

/**
 * Shows the page of one row, as SwgkFragment_Detail does: the "url" argument set by
 * FydtActivity.changeToDetail.
 */
public class FydtFragment_Detail extends SwgkFragment_Detail {
}
