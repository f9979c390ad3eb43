package com.zalvafen.video.fragment.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.AuthBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * PayProductAdapter's discount rows show a discount's price (cents) in yuan with its cents. No screen
 * lists these rows (OrderDialogNewFragment turns them off wherever it fills the adapter), so the list
 * is filled here with its discount rows on; the Alipay monthly grid's discount price is tried from
 * the order dialog in PaymentJobTest.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountPriceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void discountRowsKeepTheirCents() {
        AuthBean.DiscountInfo discount = new AuthBean.DiscountInfo();
        discount.setSubType(1);
        discount.setIsShow(1);
        discount.setCurrentPrice("1990");
        PayProductAdapter list = new PayProductAdapter(context, true);
        list.setProducts(Collections.singletonList(new AuthBean.Product()));
        list.setDiscounts(Collections.singletonList(discount));
        TextView name = (TextView) list.getView(0, null, null).findViewById(R.id.view_neworder_layout_productname);
        assertEquals("19.9元/" + context.getString(R.string.dialog_neworder_month), name.getText().toString());
    }
}
