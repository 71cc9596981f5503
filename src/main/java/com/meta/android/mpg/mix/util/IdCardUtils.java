/*
 * Derives an age in whole years from the birth date embedded in an 18-character ID number.
 */
package com.meta.android.mpg.mix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class IdCardUtils {

    private IdCardUtils() {
    }

    /**
     * 由18位身份证号的出生日期计算年龄, 无效返回 -1
     */
    public static int getAge(String idCard) {
        // Accepts exactly 17 digits followed by a digit or an X in either case.
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates in characters 6 to 13, such as month 13 or day
        // 32.
        format.setLenient(false);
        Date birth;
        try {
            birth = format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        if (born.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // 今年生日未到减一岁（按月日比较，闰年的年内天数不同）
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            // Keys are month*100+day with 0-based months, so a birthday key of 715 against today's
            // key of 201 removes the year not yet completed.
            age--;
        }
        return age;
    }
}
