/*
 * Redraws the whole swatch row on every bind. Each colour becomes a round view sized from dp, and
 * the swatch matching defaultColor is fully opaque while the rest are dimmed. A tap stores the
 * colour, reports it through onSelectedTextColor and calls bind() again so the highlight moves.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirovio.fundesktopcomponent.databinding.CustomItemFontColorBinding;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 字体颜色面板：一排色块，点选后通过 [onSelectedTextColor] 告诉预览（白色即 -1）。
 */
public class FontColorVH extends BaseViewHolder {

    private static final String[] COLORS = {
            "#FFFFFF", "#000000", "#242933", "#FF5A5F", "#FFB400", "#4CAF50", "#2196F3", "#9C27B0"
    };

    @NonNull
    private final Context context;
    @NonNull
    private final CustomItemFontColorBinding binding;
    /** 当前选中的颜色 */
    private int defaultColor = Color.WHITE;
    @Nullable
    private Function1<? super Integer, Unit> onSelectedTextColor;

    public FontColorVH(@NonNull Context context, @NonNull CustomItemFontColorBinding binding) {
        super(binding.getRoot());
        this.context = context;
        this.binding = binding;
    }

    @Override
    public void bind() {
        LinearLayout container = binding.llFontColor;
        // The row is cleared first because every bind rebuilds all the swatches, and without this
        // the swatches would pile up.
        container.removeAllViews();
        // Converts dp to pixels. At a density of 2.0, size is 64 px, margin is 12 px and the
        // stroke (margin / 3) is 4 px.
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        int margin = Math.round(6 * context.getResources().getDisplayMetrics().density);
        for (String colorStr : COLORS) {
            int color = Color.parseColor(colorStr);
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            shape.setStroke(margin / 3, Color.LTGRAY);
            swatch.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(lp);
            // The match compares the full ARGB int. A defaultColor that is not among the swatches
            // leaves every swatch dimmed.
            swatch.setSelected(color == defaultColor);
            swatch.setAlpha(color == defaultColor ? 1f : 0.6f);
            // Each listener captures its own loop's colour. The bind() inside the listener
            // replaces the row, including the swatch that was tapped.
            swatch.setOnClickListener(v -> {
                defaultColor = color;
                if (onSelectedTextColor != null) {
                    onSelectedTextColor.invoke(color);
                }
                bind();
            });
            container.addView(swatch);
        }
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Stored only. The highlight shows it after the next bind().
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    @Nullable
    public Function1<? super Integer, Unit> getOnSelectedTextColor() {
        return onSelectedTextColor;
    }

    public void setOnSelectedTextColor(@Nullable Function1<? super Integer, Unit> onSelectedTextColor) {
        this.onSelectedTextColor = onSelectedTextColor;
    }
}
