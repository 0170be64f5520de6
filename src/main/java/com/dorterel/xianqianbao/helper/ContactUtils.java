/*
 * Reads phone entries from the device contacts provider into FriendItem objects, then tags each
 * one with an index letter taken from the pinyin of its name. loadContacts queries the phone data
 * table, sorted by the provider's primary sort key, and skips rows that have no display name.
 * assignSortLetters sends each name through toPinyin and turns its first character into A–Z, a
 * star for a digit, or # for anything else. It returns a new list, but it changes and reuses the
 * FriendItem objects it is given.
 */
package com.dorterel.xianqianbao.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.dorterel.xianqianbao.models.FriendItem;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ContactUtils {

	public static ArrayList<FriendItem> loadContacts(Context ctx) {
		ArrayList<FriendItem> friendItems = new ArrayList<FriendItem>();
		Cursor phone = null;
		try {
			String[] PHONES_PROJECTION = new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.DATA_VERSION };

			phone = ctx.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					PHONES_PROJECTION, null, null,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// A null cursor or an empty table leaves the list empty.
			if (phone != null) {
				if (phone.moveToFirst()) {
					do {
						FriendItem friendItem = new FriendItem();
						String _mobile = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						String _name = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						int contactId = phone
								.getInt(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
						friendItem.bookName = _name;
						// Keeps only the digits, e.g. "+1 (555) 010-2030" becomes "15550102030". A
						// null number gives an empty string.
						friendItem.mobile = _mobile == null ? "" : _mobile.replaceAll("[^0-9]", "");
						friendItem.mobileId = phone.getInt(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
						Log.e("contactUtils", "contact:" + friendItem.toString());
						// Rows with a null display name are dropped, though their fields were
						// already read.
						if (_name != null)
							friendItems.add(friendItem);
					} while (phone.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the normal path and the error path.
			if (null != phone) {
				phone.close();
			}
		}

		return friendItems;
	}

	/**
	 * Null or empty input gives "". Each character in U+4E00–U+9FA5 becomes its first pinyin
	 * reading in lowercase, with no tone and ü written as v, then with its first letter
	 * capitalized; any other character is copied unchanged. For example, "张3" becomes "Zhang3".
	 */
	private static String toPinyin(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String out = "";
		// Trimming drops leading and trailing spaces, so the first kept character decides the
		// index letter.
		char[] cArray = str.trim().toCharArray();

		try {
			for (char c : cArray) {
				if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
					String[] result = PinyinHelper.toHanyuPinyinStringArray(c,
							format);
					// Characters that have no reading give a null result and add nothing to the
					// output.
					if (result != null && !TextUtils.isEmpty(result[0])) {
						out += result[0].replaceFirst(result[0].substring(0, 1), result[0].substring(0, 1).toUpperCase());
					}
				} else {
					out += Character.toString(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public static ArrayList<FriendItem> assignSortLetters(
			List<FriendItem> sourceDateList) {
		ArrayList<FriendItem> assignedDataList = new ArrayList<FriendItem>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			FriendItem friendItem = sourceDateList.get(i);
			// Each bookName must contain a non-whitespace character, because substring(0, 1)
			// throws on the empty string that toPinyin returns otherwise. For example, "李雷"
			// becomes "LiLei" and then "L"; "bob" becomes "B"; "123" becomes a star; "@bob"
			// becomes "#".
			String sortLetters = toPinyin(friendItem.bookName)
					.substring(0, 1).toUpperCase();
			if (sortLetters.matches("[A-Z]")) {
				friendItem.setSortLetters(sortLetters.toUpperCase());
			} else if (sortLetters.matches("[0-9]")) {
				friendItem.setSortLetters("☆");
			} else {
				friendItem.setSortLetters("#");
			}
			assignedDataList.add(friendItem);
		}

		return assignedDataList;
	}
}
