/*
 * Switch row for the transparent background. The owner seeds defaultCheck and sets
 * transparentBgChange before bind. bind pushes the stored state onto the switch, and after that
 * each user toggle updates defaultCheck and forwards the new state to the callback.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirovio.fundesktopcomponent.databinding.CustomItemTransparentBgBinding;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 透明背景开关，切换经 [transparentBgChange] 交给预览。
 */
public class TransparentBgVH extends BaseViewHolder {

    @NonNull
    private final CustomItemTransparentBgBinding binding;
    private boolean defaultCheck;
    @Nullable
    private Function1<? super Boolean, Unit> transparentBgChange;

    public TransparentBgVH(@NonNull CustomItemTransparentBgBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    @Override
    public void bind() {
        // Detaching the listener first stops the setChecked below from firing the callback with
        // the stored value, for example when a recycled row is bound again.
        binding.switchTransparent.setOnCheckedChangeListener(null);
        binding.switchTransparent.setChecked(defaultCheck);
        binding.switchTransparent.setOnCheckedChangeListener((button, checked) -> {
            // Keeping the field in step means a later bind restores the user's last choice rather
            // than the value first seeded.
            defaultCheck = checked;
            if (transparentBgChange != null) {
                transparentBgChange.invoke(checked);
            }
        });
    }

    public boolean getDefaultCheck() {
        return defaultCheck;
    }

    public void setDefaultCheck(boolean defaultCheck) {
        this.defaultCheck = defaultCheck;
    }

    @Nullable
    public Function1<? super Boolean, Unit> getTransparentBgChange() {
        return transparentBgChange;
    }

    public void setTransparentBgChange(@Nullable Function1<? super Boolean, Unit> transparentBgChange) {
        this.transparentBgChange = transparentBgChange;
    }
}
