package com.lanbenex.susong.ssxz;

import com.lanbenex.susong.swgk.SwgkFragment_Detail;

/**
 * Shows the page of one row, as SwgkFragment_Detail does: the "url" argument set by
 * SsxzActivity.changeToDetail.
 */
public class SsxzFragment_Detail extends SwgkFragment_Detail {
}
