/*
 * Supplies LabelValueBean lists for month and year drop-downs. Month labels come from message
 * resources through the inherited StrutsUtils.getMessage and are cached in a static list on first
 * use. Year lists are rebuilt on each call from the current calendar year.
 */
package com.hp.common.web.struts.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.util.LabelValueBean;

/**
 * Utility class for LabelValue Beans
 * 
 */
public class LabelValueUtils extends StrutsUtils {

    /**
     * Stays null until the first getMonths call; after that the same list instance is returned to
     * every caller.
     */
    private static List<LabelValueBean> months = null;

    /**
     * Synchronized, so the list is built once and no caller sees it half filled; the values are
     * Calendar month numbers starting at 0 for January.
     */
    public static synchronized List<LabelValueBean> getMonths(HttpServletRequest request) {
        if (months != null) {
            return months;
        }

        // Labels are resolved with the locale of the request that fills the cache, so later
        // requests in other locales get those same labels.
        months = new ArrayList<LabelValueBean>(12);
        months.add(new LabelValueBean(getMessage(request, "label.month.january"), String.valueOf(Calendar.JANUARY)));
        months.add(new LabelValueBean(getMessage(request, "label.month.february"), String.valueOf(Calendar.FEBRUARY)));
        months.add(new LabelValueBean(getMessage(request, "label.month.march"), String.valueOf(Calendar.MARCH)));
        months.add(new LabelValueBean(getMessage(request, "label.month.april"), String.valueOf(Calendar.APRIL)));
        months.add(new LabelValueBean(getMessage(request, "label.month.may"), String.valueOf(Calendar.MAY)));
        months.add(new LabelValueBean(getMessage(request, "label.month.june"), String.valueOf(Calendar.JUNE)));
        months.add(new LabelValueBean(getMessage(request, "label.month.july"), String.valueOf(Calendar.JULY)));
        months.add(new LabelValueBean(getMessage(request, "label.month.august"), String.valueOf(Calendar.AUGUST)));
        months.add(new LabelValueBean(getMessage(request, "label.month.september"), String.valueOf(Calendar.SEPTEMBER)));
        months.add(new LabelValueBean(getMessage(request, "label.month.october"), String.valueOf(Calendar.OCTOBER)));
        months.add(new LabelValueBean(getMessage(request, "label.month.november"), String.valueOf(Calendar.NOVEMBER)));
        months.add(new LabelValueBean(getMessage(request, "label.month.december"), String.valueOf(Calendar.DECEMBER)));
        return months;
    }

    /**
     * Gives the current year and then counts down: with current year Y and noOfYears 3, the list
     * is Y, Y-1, Y-2, with equal labels and values.
     */
    public static List<LabelValueBean> getLastNYears(int noOfYears) {
        Calendar calendar = Calendar.getInstance();
        // A negative noOfYears throws IllegalArgumentException here, while zero or one still
        // yields a list holding just the current year.
        List<LabelValueBean> years = new ArrayList<LabelValueBean>(noOfYears);
        // Calendar.getInstance uses the default time zone, so the year is the server's rather than
        // the user's.
        int currentYear = calendar.get(Calendar.YEAR);

        // Add current year as first item
        years.add(new LabelValueBean(String.valueOf(currentYear), String.valueOf(currentYear)));

        // Add previous year data
        for (int i = 1; i < noOfYears; i++) {
            String year = String.valueOf(currentYear - i);
            years.add(new LabelValueBean(year, year));
        }

        return years;
    }

    /**
     * Mirrors getLastNYears but counts upward, so noOfYears 3 gives Y, Y+1, Y+2.
     */
    public static List<LabelValueBean> getNextNYears(int noOfYears) {
        Calendar calendar = Calendar.getInstance();
        List<LabelValueBean> years = new ArrayList<LabelValueBean>(noOfYears);
        int currentYear = calendar.get(Calendar.YEAR);

        // Add current year as first item
        years.add(new LabelValueBean(String.valueOf(currentYear), String.valueOf(currentYear)));

        // Add next year data
        for (int i = 1; i < noOfYears; i++) {
            String year = String.valueOf(currentYear + i);
            years.add(new LabelValueBean(year, year));
        }

        return years;
    }

}
