/*
 * Splits an employee's mobile and telephone fields, each possibly comma-separated, into lists of
 * trimmed numbers.
 */
package com.selnotro.atwork.utils;

import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone numbers of an employee record; a field may hold several, split by commas.
 */
public class ContactInfoHelper {

    public static List<String> getMobilePhones(Employee employee) {
        return split(employee.mobile);
    }

    public static List<String> getTelPhones(Employee employee) {
        return split(employee.tel);
    }

    /**
     * Null or empty input gives an empty, non-null list; blank pieces are dropped, so " 123,,456 "
     * gives [123, 456].
     */
    private static List<String> split(String numbers) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(numbers)) {
            for (String number : numbers.split(",")) {
                if (!TextUtils.isEmpty(number.trim())) {
                    list.add(number.trim());
                }
            }
        }
        return list;
    }
}
