/*
 * Handles the server's reply to deleting one NowToDo task. Success removes it from the view
 * model's NowToDo list and renumbers the rest; an error shows a toast and changes nothing.
 */
package com.dradevik.ktu

import android.widget.Toast

internal class DeleteNowToDoTaskResultHandler(
    private val model: SettingsViewModel,
    private val taskToDelete: NowToDoProps
) : (ApiResult) -> Unit {
    override fun invoke(result: ApiResult) {
        when (result) {
            is ApiResult.Success -> {
                // Any duplicate equal to taskToDelete is dropped too. Deleting the first of ids
                // 1,2 leaves 2, which then becomes 1.
                model._nowToDoList.value = model._nowToDoList.value.filterNot { it == taskToDelete }
                // Renumber the remaining tasks so their ids stay sequential
                model._nowToDoList.value = model._nowToDoList.value.mapIndexed { index, task -> task.copy(task_id = (index + 1).toString()) }
                Toast.makeText(App.mainActivity, "MowToDo task deleted successfully", Toast.LENGTH_SHORT).show()
            }
            is ApiResult.Error -> {
                Toast.makeText(App.mainActivity, "Failed to delete NowToDo task: ${result.response.statusMessage}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
