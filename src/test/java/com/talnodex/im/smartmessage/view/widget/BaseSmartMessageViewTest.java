/*
 * Tests the footer that BaseSmartMessageView.addFooterView builds from a card entity's body. A
 * minimal subclass lets the base class be built on its own. Each test fills or leaves empty the
 * entity's form rows and signature, calls addFooterView on a fresh root layout, and then inspects
 * what was attached.
 */
package com.talnodex.im.smartmessage.view.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BaseSmartMessageViewTest {

    /**
     * Both hooks are overridden with empty bodies, so only the base class's footer code runs.
     */
    static class PlainView extends BaseSmartMessageView<IMCardEntity> {
        PlainView(Context context) {
            super(context);
        }

        @Override
        void initViews() {
        }

        @Override
        void bindData() {
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void footerHoldsFormRowsAndSignatureWithTheGivenParams() {
        IMCardEntity entity = new IMCardEntity();
        IMCardEntity.BodyBean body = entity.getContent().getBody();
        body.setForm(Arrays.asList(new IMCardEntity.FormBean("金额", "100"), new IMCardEntity.FormBean("客户", "甲")));
        body.getSignature().setAuthor("张三");
        body.getSignature().setDate("2024-03-07");
        LinearLayout root = new LinearLayout(context);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The test later checks that this
        // very params object is the one set on the footer.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);

        new PlainView(context).addFooterView(context, entity, root, lp);

        assertEquals(1, root.getChildCount());
        LinearLayout footer = (LinearLayout) root.getChildAt(0);
        assertSame(lp, footer.getLayoutParams());
        // Three children come from two form rows and one signature line: the first form row sits
        // first, and the signature sits at index 2, after both rows.
        assertEquals(3, footer.getChildCount());
        // A form row reads as label, full-width colon, value.
        assertEquals("金额：100", ((TextView) footer.getChildAt(0)).getText().toString());
        // The signature line is the author, two spaces, then the date.
        assertEquals("张三  2024-03-07", ((TextView) footer.getChildAt(2)).getText().toString());
    }

    @Test
    public void noFooterWithoutFormOrSignature() {
        LinearLayout root = new LinearLayout(context);

        // The entity is built with no form rows and no signature fields set, so no footer is
        // attached at all, not even an empty one.
        new PlainView(context).addFooterView(context, new IMCardEntity(), root, new LinearLayout.LayoutParams(-1, -2));

        assertEquals(0, root.getChildCount());
    }
}
