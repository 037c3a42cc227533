/*
 * Drives the fee calculator screen. A case type is chosen from the drop-down and the amount box is
 * turned on; the calculate button then either fills the fee fields or shows a toast. Results are
 * compared as the exact strings shown, with no decimals, and an input that is not an amount leaves
 * the fee field empty.
 */
package com.lanbenex.susong.jsgj;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbenex.susong.AppTestRunner;
import com.lanbenex.susong.DropDowns;
import com.lanbenex.susong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 计算工具: the litigation fee calculator over res/raw/ajlx_ssf. */
@RunWith(AppTestRunner.class)
public class FeeCalculatorTest {

    @Test
    public void propertyCaseFeesFollowTheScaleAndAnEmptyAmountIsRefused() {
        JsgjActivity a = Robolectric.buildActivity(JsgjActivity.class).setup().get();
        TextView slf = a.findViewById(R.id.slf);
        // The case-type field opens the drop-down that DropDowns.choose then picks from.
        a.findViewById(R.id.ajlx).performClick();
        DropDowns.choose("财产案件");
        a.findViewById(R.id.box).performClick();
        a.findViewById(R.id.js).performClick();
        assertEquals("输入标的金额", ShadowToast.getTextOfLatestToast());
        assertEquals("", slf.getText().toString());
        // a lone decimal point is no amount either
        ((EditText) a.findViewById(R.id.bde)).setText(".");
        a.findViewById(R.id.js).performClick();
        // The count rising to two shows that the lone point brought a second refusal toast rather
        // than a result.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("", slf.getText().toString());

        ((EditText) a.findViewById(R.id.bde)).setText("100000");
        a.findViewById(R.id.js).performClick();
        // 50 for the first 10 000, 2.5% of the next 90 000
        assertEquals("2300", slf.getText().toString());
        assertEquals("1400", ((TextView) a.findViewById(R.id.zxf)).getText().toString());
        assertEquals("1020", ((TextView) a.findViewById(R.id.bqf)).getText().toString());

        // a labour dispute has a fixed fee and no amount to enter
        a.findViewById(R.id.ajlx).performClick();
        DropDowns.choose("劳动争议案件");
        // The amount row hides for a fixed-fee type, so js is pressed with the earlier amount
        // still in the box, and the result ignores it.
        assertEquals(View.GONE, a.findViewById(R.id.ll_box).getVisibility());
        a.findViewById(R.id.js).performClick();
        assertEquals("10", slf.getText().toString());
    }
}
