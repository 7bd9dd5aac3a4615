/*
 * A name input that keeps its text in defaultText. One TextWatcher copies every edit into that
 * field and forwards it through copyChange. bind() detaches the watcher, applies the length
 * filter, restores the text and attaches the watcher again, so restoring the text is not reported
 * as an edit.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirovio.fundesktopcomponent.databinding.CustomItemEventNameBinding;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 事件名称输入框（最多 [maxLength] 字），输入经 [copyChange] 交给预览。
 */
public class EventNameVH extends BaseViewHolder {

    @NonNull
    private final CustomItemEventNameBinding binding;
    private int maxLength = 10;
    @NonNull
    private String defaultText = "";
    @Nullable
    private Function1<? super String, Unit> copyChange;

    /**
     * A single watcher instance can be removed and added back. Creating a new one on each bind
     * would stack listeners.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            defaultText = s.toString();
            if (copyChange != null) {
                copyChange.invoke(defaultText);
            }
        }
    };

    public EventNameVH(@NonNull CustomItemEventNameBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind() {
        binding.etEventName.removeTextChangedListener(watcher);
        // Filters also apply to setText, so stored text longer than maxLength is shown cut short.
        // Because the watcher is detached, defaultText keeps the longer value until the next edit.
        binding.etEventName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        binding.etEventName.setText(defaultText);
        binding.etEventName.addTextChangedListener(watcher);
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Stored only. The length limit changes on the next bind().
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @NonNull
    public String getDefaultText() {
        return defaultText;
    }

    /**
     * The text is restored on the next bind() without being reported through copyChange.
     */
    public void setDefaultText(@NonNull String defaultText) {
        this.defaultText = defaultText;
    }

    @Nullable
    public Function1<? super String, Unit> getCopyChange() {
        return copyChange;
    }

    public void setCopyChange(@Nullable Function1<? super String, Unit> copyChange) {
        this.copyChange = copyChange;
    }
}
