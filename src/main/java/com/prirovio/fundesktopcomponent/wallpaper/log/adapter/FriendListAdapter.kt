/*
 * Lists friends with an avatar, a display name and a remove button. submit replaces the whole list
 * and redraws every row. Each row's remove button hands that row's friend object back to the
 * callback, and the adapter never removes the friend itself.
 */
package com.prirovio.fundesktopcomponent.wallpaper.log.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prirovio.fundesktopcomponent.R
import com.prirovio.fundesktopcomponent.api.ApiService
import com.prirovio.fundesktopcomponent.databinding.ItemFriendBinding

/** 好友列表（头像 + 昵称 + 删除）。 */
class FriendListAdapter(
    private val onRemoveClick: (ApiService.FriendUser) -> Unit
) : RecyclerView.Adapter<FriendListAdapter.FriendVH>() {

    private val friends = mutableListOf<ApiService.FriendUser>()

    fun submit(list: List<ApiService.FriendUser>) {
        friends.clear()
        friends += list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = friends.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendVH {
        val binding = ItemFriendBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return FriendVH(binding)
    }

    override fun onBindViewHolder(holder: FriendVH, position: Int) {
        holder.bind(friends[position])
    }

    inner class FriendVH(private val binding: ItemFriendBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(friend: ApiService.FriendUser) {
            // A null, empty or whitespace-only nickname shows as 好友, and any other nickname is
            // shown trimmed.
            binding.nameTv.text = friend.nickName?.trim().orEmpty().ifBlank { "好友" }
            bindAvatar(friend.avatar)
            binding.removeTv.setOnClickListener { onRemoveClick(friend) }
        }

        private fun bindAvatar(avatar: String?) {
            // A null, blank or literal "null" avatar string is treated as no avatar.
            val url = avatar?.trim().orEmpty().takeIf { it.isNotBlank() && it != "null" }
            Glide.with(binding.avatarIv)
                .load(url.orEmpty().ifBlank { R.mipmap.ic_head_default })
                .placeholder(R.mipmap.ic_head_default)
                .error(R.mipmap.ic_head_default)
                .centerCrop()
                .into(binding.avatarIv)
        }
    }
}
