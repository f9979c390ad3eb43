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
 * The order dialog's product lists show a discount's price (cents) in yuan with its cents. No screen
 * reaches these rows yet (the play authorisation's reply, AuthBean_1, hands on no discounts, the pay
 * methods offer no Alipay monthly button for mode 32, and nothing turns PayProductAdapter's discount
 * rows on), so the lists are filled as OrderDialogNewFragment fills them.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountPriceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static AuthBean.DiscountInfo discount(String cents) {
        AuthBean.DiscountInfo discount = new AuthBean.DiscountInfo();
        discount.setSubType(1);
        discount.setIsShow(1);
        discount.setCurrentPrice(cents);
        return discount;
    }

    @Test
    public void discountPricesKeepTheirCents() {
        AuthBean.Product product = new AuthBean.Product();
        // the Alipay monthly grid (pay mode 32) prices its product at the first discount
        HorizontalProductAdapter monthly = new HorizontalProductAdapter(context, Collections.singletonList(product));
        monthly.setDiscounts(Collections.singletonList(discount("990")));
        monthly.setDisplayMode(32);
        TextView price = (TextView) monthly.getView(0, null, null).findViewById(R.id.view_neworder_layout_productprice);
        assertEquals("9.9元", price.getText().toString());

        // the list with its discount rows first
        PayProductAdapter list = new PayProductAdapter(context, true);
        list.setProducts(Collections.singletonList(product));
        list.setDiscounts(Collections.singletonList(discount("1990")));
        TextView name = (TextView) list.getView(0, null, null).findViewById(R.id.view_neworder_layout_productname);
        assertEquals("19.9元/" + context.getString(R.string.dialog_neworder_month), name.getText().toString());
    }
}
