/*
 * Keeps the chosen date as a yyyy-MM-dd string and rebuilds a Calendar from it whenever one is
 * needed. bind() shows the date and wires both the include-day checkbox and the date text. Both
 * paths end in report(), which stores the new string, updates the label, computes the lunar text
 * and calls selectDate. The two limit flags bound the dialog at the current moment: one allows
 * only earlier dates, the other only later ones. A null, empty or unparseable string falls back to
 * the current date.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH;

import android.app.DatePickerDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirovio.fundesktopcomponent.databinding.CustomItemEventDateBinding;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder;
import com.prirovio.fundesktopcomponent.util.LunarCalender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * 事件日期：点日期弹出日期选择（可限只选今天之前/之后），勾选“包含当天”；
 * 选择经 [selectDate]（是否农历、公历 yyyy-MM-dd、农历文字、是否包含当天）交给预览。
 */
public class EventDateVH extends BaseViewHolder {

    @NonNull
    private final Context context;
    @NonNull
    private final CustomItemEventDateBinding binding;
    @Nullable
    private String defaultDateStr;
    private boolean justShowBefore;
    private boolean justShowAfter;
    private boolean isContentSelectDay;
    @Nullable
    private Function4<? super Boolean, ? super String, ? super String, ? super Boolean, Unit> selectDate;

    public EventDateVH(@NonNull Context context, @NonNull CustomItemEventDateBinding binding) {
        super(binding.getRoot());
        this.context = context;
        this.binding = binding;
    }

    /**
     * Creates a new instance per call, so no SimpleDateFormat parse or format state is shared
     * between callers.
     */
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    @Override
    public void bind() {
        Calendar shown = currentDate();
        binding.tvDate.setText(format().format(shown.getTime()));
        // The listener is removed before setChecked so that restoring the stored flag does not run
        // report() and call selectDate on every bind.
        binding.cbContentDay.setOnCheckedChangeListener(null);
        binding.cbContentDay.setChecked(isContentSelectDay);
        // Toggling reports the unchanged date again, so the preview gets the new flag.
        binding.cbContentDay.setOnCheckedChangeListener((button, checked) -> {
            isContentSelectDay = checked;
            Calendar c = currentDate();
            report(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        });
        binding.tvDate.setOnClickListener(v -> {
            Calendar c = currentDate();
            DatePickerDialog dialog = new DatePickerDialog(context,
                    (picker, year, month, dayOfMonth) -> report(year, month, dayOfMonth),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // When both flags are set, the minimum and maximum are both now, which leaves only
            // today selectable.
            if (justShowBefore) {
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            if (justShowAfter) {
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
            dialog.show();
        });
    }

    private Calendar currentDate() {
        Calendar c = Calendar.getInstance();
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing. Only text that cannot be parsed at all leaves c at the current time.
        if (defaultDateStr != null && !defaultDateStr.isEmpty()) {
            try {
                c.setTime(format().parse(defaultDateStr));
            } catch (ParseException ignored) {
            }
        }
        return c;
    }

    /** month 从 0 开始（与 DatePicker 相同） */
    private void report(int year, int month, int dayOfMonth) {
        // Calendar.getInstance carries the current time of day. Only year, month and day are set,
        // and the format drops the time, so the string is unaffected.
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        String gregorian = format().format(c.getTime());
        // Stored so that the next bind, or the next time the dialog opens, starts from this date.
        defaultDateStr = gregorian;
        binding.tvDate.setText(gregorian);
        // LunarCalender takes a 1-based month, so DatePicker's month 0 is passed as 1.
        String lunar = new LunarCalender().getLunarString(year, month + 1, dayOfMonth);
        if (selectDate != null) {
            // The lunar flag is passed as false here, and the lunar text is still sent as the
            // third argument.
            selectDate.invoke(false, gregorian, lunar, isContentSelectDay);
        }
    }

    @Nullable
    public String getDefaultDateStr() {
        return defaultDateStr;
    }

    /**
     * Read on the next bind or the next time the dialog opens. It is parsed as yyyy-MM-dd.
     */
    public void setDefaultDateStr(@Nullable String defaultDateStr) {
        this.defaultDateStr = defaultDateStr;
    }

    public boolean getJustShowBefore() {
        return justShowBefore;
    }

    /**
     * Read each time the dialog opens, so a change applies without a new bind.
     */
    public void setJustShowBefore(boolean justShowBefore) {
        this.justShowBefore = justShowBefore;
    }

    public boolean getJustShowAfter() {
        return justShowAfter;
    }

    public void setJustShowAfter(boolean justShowAfter) {
        this.justShowAfter = justShowAfter;
    }

    public boolean isContentSelectDay() {
        return isContentSelectDay;
    }

    public void setContentSelectDay(boolean contentSelectDay) {
        isContentSelectDay = contentSelectDay;
    }

    @Nullable
    public Function4<? super Boolean, ? super String, ? super String, ? super Boolean, Unit> getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(@Nullable Function4<? super Boolean, ? super String, ? super String, ? super Boolean, Unit> selectDate) {
        this.selectDate = selectDate;
    }
}
