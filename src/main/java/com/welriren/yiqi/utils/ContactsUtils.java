package com.welriren.yiqi.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

/**
 * Reads the phone numbers from the address book.
 */
public class ContactsUtils {

    /**
     * 通讯录中的所有电话号码（去掉空格和横线），以 "," 连接；没有权限或读取失败时返回 ""。
     */
    public static String getContacts(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        StringBuilder numbers = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor == null) {
                return "";
            }
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                number = number.replaceAll("[\\s-]", "");
                if (number.length() == 0) {
                    continue;
                }
                if (numbers.length() > 0) {
                    numbers.append(',');
                }
                numbers.append(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbers.toString();
    }
}
