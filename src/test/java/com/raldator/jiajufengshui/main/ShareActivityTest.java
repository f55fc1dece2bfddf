/*
 * Walks the share screen opened from the menu. It checks the prefilled text, the blank and length
 * checks, a successful post that Site records and that leaves a token in preferences, a repeat
 * post that fails, and cancel.
 */
package com.raldator.jiajufengshui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.AppTestCase;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Site;

public class ShareActivityTest extends AppTestCase {

	@Test
	public void shareRowPostsTheTextOnceAndChecksItFirst() {
		ShareActivity share = openFromMenu(startMain(), R.id.menu_list_share_rela, ShareActivity.class);
		EditText edit = (EditText) share.findViewById(R.id.yjfk_edit);
		String text = edit.getText().toString();
		assertTrue(text.startsWith("房子离不开风水"));

		// Three spaces count as blank.
		edit.setText("   ");
		share.findViewById(R.id.yjfk_send).performClick();
		assertEquals("您还没有填写内容", ShadowToast.getTextOfLatestToast());
		// 141 copies of one character, one over the limit, built by replacing each '\0' of a
		// 141-char array.
		edit.setText(new String(new char[141]).replace('\0', '风'));
		share.findViewById(R.id.yjfk_send).performClick();
		assertEquals("内容不能超过140字", ShadowToast.getTextOfLatestToast());

		edit.setText(text);
		share.findViewById(R.id.yjfk_send).performClick();
		waitFor(() -> "分享成功,感谢您的支持".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Site.statuses.contains(text));
		assertTrue(share.getSharedPreferences(AccessTokenKeeper.PREFERENCES_NAME, 0).contains("token"));

		// Sending the same text a second time ends in the failure toast.
		share.findViewById(R.id.yjfk_send).performClick();
		waitFor(() -> "分享失败,请重试".equals(ShadowToast.getTextOfLatestToast()));

		share.findViewById(R.id.yjfk_cancle).performClick();
		assertTrue(share.isFinishing());
	}
}
