/*
 * Handles the server's reply to deleting one LaterToDo task. The local list changes only on
 * success; an error just shows a toast and leaves the list as it was.
 */
package com.dradevik.ktu

import android.widget.Toast

internal class DeleteLaterToDoTaskResultHandler(
    private val model: SettingsViewModel,
    private val taskToDelete: LaterToDoProps
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                // Matches by equality, so every entry equal to taskToDelete is removed, duplicates
                // included. For example, ids 1,2,3 minus task 2 leave 1,3, which are then
                // renumbered to 1,2.
                model._laterToDoList.value = model._laterToDoList.value.filterNot { it == taskToDelete }
                // Renumber the remaining tasks so their ids stay sequential
                model._laterToDoList.value = model._laterToDoList.value.mapIndexed { index, task -> task.copy(task_id = (index + 1).toString()) }
                Toast.makeText(App.mainActivity, "LaterToDo task deleted successfully", Toast.LENGTH_SHORT).show()
            }
            is ApiResult.Error -> {
                Toast.makeText(App.mainActivity, "Failed to delete LaterToDo task: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
