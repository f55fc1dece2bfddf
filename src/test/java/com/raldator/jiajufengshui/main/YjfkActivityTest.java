/*
 * Feedback screen opened from the menu: a blank entry is refused before sending, a real one
 * arrives in Site.feedback, and with Site stopped the same send ends in the network-failure toast.
 */
package com.raldator.jiajufengshui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Site;

public class YjfkActivityTest extends AppTestCase {

	@Test
	public void feedbackRowSendsTheTextAndReportsBlankOrFailedSends() {
		YjfkActivity yjfk = openFromMenu(startMain(), R.id.menu_list_yjfk_rela, YjfkActivity.class);
		EditText edit = (EditText) yjfk.findViewById(R.id.yjfk_edit);

		edit.setText(" ");
		yjfk.findViewById(R.id.yjfk_send).performClick();
		assertEquals("您并没有填写任何内容", ShadowToast.getTextOfLatestToast());

		edit.setText("希望增加夜间模式");
		yjfk.findViewById(R.id.yjfk_send).performClick();
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Site.feedback.contains("希望增加夜间模式"));

		// Only the next request fails here; the @Before of the next test starts Site again.
		Site.stop();
		yjfk.findViewById(R.id.yjfk_send).performClick();
		waitFor(() -> "网络连接出问题或其他原因，发送失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
