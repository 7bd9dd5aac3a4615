/*
 * Builds, through BgColorAdapter, a horizontal list of image entries followed by the fixed colour
 * swatches. The image entries take positions 0 to imagePathList.size()-1, so a colour's position
 * is shifted by the list size. A tap updates currentBgColor and currentBgImagePath, then passes
 * the raw string on through onSelectedBg. Each bind() builds a new adapter, so the highlight is
 * rebuilt from the two current fields.
 */
package com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.customVH;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovio.fundesktopcomponent.databinding.CustomItemBgColorBinding;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.BgColorAdapter;
import com.prirovio.fundesktopcomponent.deskComponent.adapter.viewholder.base.BaseViewHolder;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 背景面板：默认背景（"-1"）、相册（"0"）、选过的图片，再接一排颜色；所选经 [onSelectedBg] 交给预览。
 */
public class BgColorVH extends BaseViewHolder {

    private static final String[] COLORS = {
            "#FFFFFF", "#000000", "#FFE13C", "#F5D0DC", "#FF5A5F", "#8595E9", "#4CAF50", "#242933"
    };

    @NonNull
    private final Context context;
    @NonNull
    private final CustomItemBgColorBinding binding;
    /**
     * Starts with "-1" and "0" in slots 0 and 1. updateImgBg inserts at index 2, so the newest
     * image comes right after them.
     */
    private final ArrayList<String> imagePathList = new ArrayList<>();
    @Nullable
    private BgColorAdapter adapter;
    /**
     * If the value is 0, no swatch matches it, because every parsed COLORS entry is fully opaque
     * and therefore non-zero.
     */
    private int currentBgColor;
    @Nullable
    private String currentBgImagePath;
    @Nullable
    private Function1<? super String, Unit> onSelectedBg;

    public BgColorVH(@NonNull Context context, @NonNull CustomItemBgColorBinding binding) {
        super(binding.getRoot());
        this.context = context;
        this.binding = binding;
        imagePathList.add("-1");
        imagePathList.add("0");
    }

    @Override
    public void bind() {
        // The layout manager is set only once, so repeated binds keep it.
        if (binding.rvBgColor.getLayoutManager() == null) {
            binding.rvBgColor.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
        adapter = new BgColorAdapter(context, COLORS, imagePathList);
        adapter.setSelectedPosition(selectedPosition());
        adapter.setOnItemClick(selected -> {
            if (selected.startsWith("#")) {
                currentBgColor = android.graphics.Color.parseColor(selected);
                currentBgImagePath = null;
            } else if ("-1".equals(selected)) {
                currentBgColor = 0;
                currentBgImagePath = null;
            } else if (!"0".equals(selected)) {
                // currentBgColor is left as it was. selectedPosition checks the path first, so the
                // image still wins.
                currentBgImagePath = selected;
            }
            if (onSelectedBg != null) {
                onSelectedBg.invoke(selected);
            }
            return Unit.INSTANCE;
        });
        binding.rvBgColor.setAdapter(adapter);
    }

    /**
     * The image path is matched before the colours. Example: with list ["-1","0","/a.jpg"] (size
     * 3), a null path, and currentBgColor equal to parseColor(COLORS[1]), the loop returns 3 + 1 =
     * 4. If nothing matches, it returns -1.
     */
    private int selectedPosition() {
        if (currentBgImagePath != null && imagePathList.contains(currentBgImagePath)) {
            return imagePathList.indexOf(currentBgImagePath);
        }
        for (int i = 0; i < COLORS.length; i++) {
            if (android.graphics.Color.parseColor(COLORS[i]) == currentBgColor) {
                return imagePathList.size() + i;
            }
        }
        return -1;
    }

    /** 把一张背景图加进可选图片（在相册之后）并选中它 */
    public void updateImgBg(@NonNull String path) {
        if (!imagePathList.contains(path)) {
            // A path already in the list is not added again, but it is still selected.
            imagePathList.add(2, path);
        }
        currentBgImagePath = path;
        if (adapter != null) {
            adapter.setSelectedPosition(imagePathList.indexOf(path));
            // Refreshes the whole list, because the insert at 2 shifts every later position,
            // including all the colours.
            adapter.notifyDataSetChanged();
        }
    }

    public int getCurrentBgColor() {
        return currentBgColor;
    }

    public void setCurrentBgColor(int currentBgColor) {
        this.currentBgColor = currentBgColor;
    }

    @Nullable
    public String getCurrentBgImagePath() {
        return currentBgImagePath;
    }

    public void setCurrentBgImagePath(@Nullable String currentBgImagePath) {
        this.currentBgImagePath = currentBgImagePath;
    }

    @Nullable
    public Function1<? super String, Unit> getOnSelectedBg() {
        return onSelectedBg;
    }

    public void setOnSelectedBg(@Nullable Function1<? super String, Unit> onSelectedBg) {
        this.onSelectedBg = onSelectedBg;
    }
}
