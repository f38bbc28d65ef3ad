/*
 * Plain get and set functions over Compose MutableState. Each takes the state object it reads or
 * writes and keeps nothing of its own, so several names can act on one state object. A write
 * through any of them recomposes whatever reads that state.
 */
package com.dradevik.ktu

import androidx.compose.runtime.MutableState

// One-line readers and writers of the screens' MutableState, named after what they hold.
fun setMotorLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * This takes any Boolean state. UsersListingSection sets its requestLoading flag through it before
 * launching each user request, so the name does not limit what it is used for.
 */
fun setLoginLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setMotorScreenActive(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun getSelectedPowerSource(state: MutableState<Int?>): Int? = state.value
/**
 * This accepts null, which clears the choice. EditUserDialog starts this state at the user's pin,
 * which is null when the user has none.
 */
fun setSelectedPowerSource(state: MutableState<Int?>, value: Int?) { state.value = value }
/**
 * This makes the same write as setSelectedPowerSource, but its Int parameter cannot set the
 * selection back to null.
 */
fun selectPowerSource(state: MutableState<Int?>, value: Int) { state.value = value }
fun getEditUserId(state: MutableState<String>): String = state.value
fun setEditUserId(state: MutableState<String>, value: String) { state.value = value }
fun getEditUserName(state: MutableState<String>): String = state.value
fun setEditUserName(state: MutableState<String>, value: String) { state.value = value }
fun getEditUserPassword(state: MutableState<String>): String = state.value
fun setEditUserPassword(state: MutableState<String>, value: String) { state.value = value }
fun getEditUserConfirmPassword(state: MutableState<String>): String = state.value
fun setEditUserConfirmPassword(state: MutableState<String>, value: String) { state.value = value }
/**
 * This never returns null, because EditUserDialog's pin state falls back to 16 when the user has
 * no pin.
 */
fun getEditUserPin(state: MutableState<Int>): Int = state.value
fun setEditUserPin(state: MutableState<Int>, value: Int) { state.value = value }
fun setEditUserError(state: MutableState<String>, value: String) { state.value = value }
fun getRemoveUserId(state: MutableState<String>): String = state.value
fun getRemoveUserName(state: MutableState<String>): String = state.value
fun setRemoveUserName(state: MutableState<String>, value: String) { state.value = value }
fun getRemoveUserPassword(state: MutableState<String>): String = state.value
fun setRemoveUserPassword(state: MutableState<String>, value: String) { state.value = value }
fun getRemoveUserError(state: MutableState<String>): String = state.value
fun setRemoveUserError(state: MutableState<String>, value: String) { state.value = value }
fun setNewUserId(state: MutableState<String>, value: String) { state.value = value }
fun setNewUserName(state: MutableState<String>, value: String) { state.value = value }
fun setResetShowConfirmDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setRestartShowConfirmDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
