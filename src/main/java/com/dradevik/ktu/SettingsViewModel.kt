/*
 * Holds the state behind a settings screen and sends its commands to a remote controller through
 * App.mainActivity.SendRequest. Theme colour ids live in StateFlows that are restored from
 * ThemeStorage during construction and saved again by changeTheme. Users, power sources and the
 * daily, now and later task forms are also StateFlows. The public read-only views are for the UI.
 * The internal mutable flows and parse methods can be reached by the result handlers that
 * SendRequest receives along with this view model. Requests run in viewModelScope. Most task
 * commands need App.selectedFeature, and when it is null they log an error and show a toast
 * instead of sending.
 */
package com.dradevik.ktu

import android.app.AlertDialog
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Each colour id has a private MutableStateFlow for writing and a public StateFlow for reading.
 * Both are assigned in init, so that the saved theme can overwrite the first values before any
 * collector sees them.
 */
class SettingsViewModel : ViewModel() {
    private val _bgPrimaryButtonId: MutableStateFlow<Int>
    val bgPrimaryButtonId: StateFlow<Int>
    private val _bgSecondaryButtonId: MutableStateFlow<Int>
    val bgSecondaryButtonId: StateFlow<Int>
    private val _bgScreenId: MutableStateFlow<Int>
    val bgScreenId: StateFlow<Int>
    private val _bgTopbarId: MutableStateFlow<Int>
    val bgTopbarId: StateFlow<Int>
    private val _bgBottombarId: MutableStateFlow<Int>
    val bgBottomId: StateFlow<Int>
    /**
     * Kotlin runs property initializers and init blocks in the order they are written, so this
     * must stay above init, which reads it.
     */
    private val themeStorage = ThemeStorage(App.mainActivity)

    init {
        // A random dark colour id is used, falling back to the fixed resource when
        // App.getRandomColorId returns null.
        _bgPrimaryButtonId = MutableStateFlow(App.getRandomColorId("dark") ?: R.color.bg_primary_button_color)
        bgPrimaryButtonId = _bgPrimaryButtonId

        _bgSecondaryButtonId = MutableStateFlow(App.getRandomColorId("dark") ?: R.color.bg_secondary_button_color)
        bgSecondaryButtonId = _bgSecondaryButtonId

        _bgScreenId = MutableStateFlow(App.bg_screen_list.random())
        bgScreenId = _bgScreenId

        _bgTopbarId = MutableStateFlow(App.bg_topbottombars_list.random())
        bgTopbarId = _bgTopbarId

        // The bottom bar starts with the same id as the top bar. changeTheme keeps the two equal
        // as well.
        _bgBottombarId = MutableStateFlow(_bgTopbarId.value)
        bgBottomId = _bgBottombarId

        // Load saved theme
        themeStorage.getThemeSettings().let { theme ->
            _bgPrimaryButtonId.value = theme.bgPrimaryButtonId
            // The saved theme replaces every starting value. The random picks above hold only
            // until these assignments run.
            _bgSecondaryButtonId.value = theme.bgSecondaryButtonId
            _bgScreenId.value = theme.bgScreenId
            _bgTopbarId.value = theme.bgTopbarId
            _bgBottombarId.value = theme.bgBottombarId
        }
    }

    /**
     * The new ids are picked the same way as in init and pushed to the flows. They are then saved,
     * so the next SettingsViewModel restores this theme instead of the one it started with.
     */
    fun changeTheme() {
        val newPrimaryButtonId = App.getRandomColorId("dark") ?: R.color.bg_primary_button_color
        val newSecondaryButtonId = App.getRandomColorId("dark") ?: R.color.bg_secondary_button_color
        val newTopbarId = App.bg_topbottombars_list.random()
        val newScreenId = App.bg_screen_list.random()
        _bgPrimaryButtonId.value = newPrimaryButtonId
        _bgSecondaryButtonId.value = newSecondaryButtonId
        _bgScreenId.value = newScreenId
        _bgTopbarId.value = newTopbarId
        // The bottom bar reuses newTopbarId, both here and in the saved settings, so the two bars
        // always match after a change.
        _bgBottombarId.value = newTopbarId
        themeStorage.saveThemeSettings(
            bgPrimaryButtonId = newPrimaryButtonId,
            bgSecondaryButtonId = newSecondaryButtonId,
            bgScreenId = newScreenId,
            bgTopbarId = newTopbarId,
            bgBottombarId = newTopbarId
        )
    }

    // StateFlows for users
    internal val _allUsers = MutableStateFlow<List<User>>(emptyList())
    /**
     * Read by the UI. The list is filled by whatever handles the GETALLUSERS response, which is
     * why _allUsers is internal.
     */
    val allUsers: StateFlow<List<User>> = _allUsers.asStateFlow()

    internal val _isLoading = MutableStateFlow<Boolean>(false)
    /**
     * Set to true when the users request goes out. This class sets it back to false only on a
     * synchronous failure, so clearing it after a response is left to the result handler.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()


    // Fetch all users from remote
    fun fetchAllUsers() {
        // The catch only sees exceptions thrown while SendRequest is being called. A failure
        // reported later through the callback does not come here.
        viewModelScope.launch {
            try {
                _isLoading.value = true
                // The handler gets this view model so that it can call parseUsers and write
                // _allUsers and _isLoading.
                App.mainActivity.SendRequest("GETALLUSERS", callback = FetchAllUsersResultHandler(this@SettingsViewModel))
            } catch (e: Exception) {
                _allUsers.value = emptyList()
                _isLoading.value = false
                Log.e("SettingsViewModel", "Exception in fetchAllUsers: ${e.message}")
            }
        }
    }

    /**
     * Expects an array whose first element is an object holding a "users" array, e.g.
     * [{"users":[{"id":"1","name":"a","pass":"x","role":"r","pin":4}]}]. Any other shape gives an
     * empty list. A user missing id, name, pass or role is skipped. "pin" is optional.
     */
    internal fun parseUsers(jsonData: Any?): List<User> {
        // Gson's asString throws on a field that cannot be converted, such as a nested object.
        // That lands in the catch, so the whole response yields an empty list, not just the one
        // user dropped.
        try {
            val jsonArray = jsonData as? JsonArray ?: return emptyList()
            val firstObject = jsonArray.firstOrNull() as? JsonObject ?: return emptyList()
            // Only the first element of the outer array is read. Any further elements are ignored.
            val usersArray = firstObject.get("users") as? JsonArray ?: return emptyList()

            return usersArray.mapNotNull { userElement ->
                val userObject = userElement as? JsonObject ?: return@mapNotNull null
                User(
                    id = userObject.get("id")?.asString ?: return@mapNotNull null,
                    name = userObject.get("name")?.asString ?: return@mapNotNull null,
                    pass = userObject.get("pass")?.asString ?: return@mapNotNull null,
                    role = userObject.get("role")?.asString ?: return@mapNotNull null,
                    pin = userObject.get("pin")?.asInt
                )
            }
        } catch (e: Exception) {
            Log.e("SettingsViewModel", "Error parsing users: ${e.message}")
            return emptyList()
        }
    }


    /**
     * This is the same shared flow that AppStateHolder owns, so changes made here or elsewhere
     * show up in both places.
     */
    val powerSourceOptions = AppStateHolder.powerSourceOptions


    fun getPowerSourceOptions(): List<Option> {
        // Converts each option to an Option of its name and pin, in the same order. An empty
        // source gives an empty list.
        return powerSourceOptions.value.map { Option(it.name, it.pin) }
    }

    fun fetchPowerSources() {
        viewModelScope.launch {
            try {
                // The request is sent with an empty JSON array as its payload.
                App.mainActivity.SendRequest("GETALLPINS", JsonArray(), FetchPowerSourcesResultHandler(this@SettingsViewModel))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Expects a top-level array of objects like {"pin":4,"name":"a"}. An element missing either
     * key, or not an object, is skipped, while a conversion error makes the whole result empty.
     */
    internal fun parsePowerSources(jsonData: Any?): List<PowerSourceOption> {
        try {
            val jsonArray = jsonData as? JsonArray ?: return emptyList()

            return jsonArray.mapNotNull { element ->
                val obj = element as? JsonObject ?: return@mapNotNull null
                PowerSourceOption(
                    pin = obj.get("pin")?.asInt ?: return@mapNotNull null,
                    name = obj.get("name")?.asString ?: return@mapNotNull null
                )
            }
        } catch (e: Exception) {
            Log.e("SettingsViewModel", "Error parsing power sources: ${e.message}")
            return emptyList()
        }
    }

    // Updates a power source name locally
    fun setPowerSourceName(pin: Int, newName: String) {
        // Get details from global and update detail of a single event
        val updatedList = AppStateHolder.powerSourceOptions.value.map { option ->
            if (option.pin == pin) {
                // Every option with a matching pin is renamed. If no option has that pin, an
                // unchanged copy is still published.
                option.copy(name = newName)
            } else {
                option
            }
        }
        // Only local, shared state changes here. Sending the names to the controller is a separate
        // step through updatePowerSources.
        AppStateHolder.updatePowerSourceOptions(updatedList)
    }


    fun updatePowerSources() {
        viewModelScope.launch {
            updatePowerSourcesRoutine()
        }
    }


    /**
     * Needs a selected machine. Without one it shows a toast and returns before launching
     * anything.
     */
    fun fetchAllTasks() {
        val currentSelectedFeature = App.selectedFeature
        Log.e("SettingsViewModel", "Fetch All starting now for: ${currentSelectedFeature?.name ?: "No feature selected"}")
        if (currentSelectedFeature == null) {
            Toast.makeText(App.mainActivity, "A machine must be selected first.", Toast.LENGTH_SHORT).show()
            return
        }
        // For a feature named Pump1, the command becomes "FETCHALL:Pump1".
        val commandCode = "FETCHALL:${currentSelectedFeature.name}"

        Log.d("FetchAll():", "About to fetch for $commandCode")
        viewModelScope.launch {
            // Load the machine's tasks, or show empty forms when none come back
            requestAllTasks(commandCode)
        }
    }


    fun updateServerDateTime(dateTime: LocalDateTime){
        App.serverDateTime = dateTime
    }


    /**
     * indexOf finds the first task equal to oldTask. If none matches, the list is left as it is.
     */
    fun updateDailyToDoTask(oldTask: DailyToDoProps, newTask: DailyToDoProps) {
        val currentList = _dailyToDoList.value
        val index = currentList.indexOf(oldTask)

        if (index != -1) {
            val updatedList = currentList.toMutableList()
            // Re-index and apply the new data
            updatedList[index] = newTask.copy(task_id = (index + 1).toString())
            _dailyToDoList.value = updatedList
        }
    }


    fun showDeleteConfirmationDialog(taskToDelete: DailyToDoProps) {
        // The dialog is built against App.mainActivity, so that activity must be alive when this
        // is called.
        val builder = AlertDialog.Builder(App.mainActivity)
        builder.setTitle("Delete Task")
        builder.setMessage("Are you sure you want to delete this task?")
        // Deletion happens only on Yes. This one removes the task locally, while the later and now
        // variants below send a delete command to the controller.
        builder.setPositiveButton("Yes") { dialog, which ->
            // Call the deletion logic on "Yes"
            deleteDailyToDoTask(taskToDelete)
        }
        builder.setNegativeButton("No") { dialog, which ->
            // Do nothing on "No"
        }
        val dialog = builder.create()
        dialog.show()
    }


    fun showDeleteConfirmationDialog_LTD(taskToDelete: LaterToDoProps) {
        val builder = AlertDialog.Builder(App.mainActivity)
        builder.setTitle("Delete Task")
        builder.setMessage("Are you sure you want to delete this task?")
        builder.setPositiveButton("Yes") { dialog, which ->
            // Call the deletion logic on "Yes"
            deleteLaterToDoTask(taskToDelete)
        }
        builder.setNegativeButton("No") { dialog, which ->
            // Do nothing on "No"
        }
        val dialog = builder.create()
        dialog.show()
    }

    fun showDeleteConfirmationDialog_NTD(taskToDelete: NowToDoProps) {
        val builder = AlertDialog.Builder(App.mainActivity)
        builder.setTitle("Delete Task")
        builder.setMessage("Are you sure you want to delete this task?")
        builder.setPositiveButton("Yes") { dialog, which ->
            // Call the deletion logic on "Yes"
            deleteNowToDoTask(taskToDelete)
        }
        builder.setNegativeButton("No") { dialog, which ->
            // Do nothing on "No"
        }
        val dialog = builder.create()
        dialog.show()
    }


    fun updateDailyToDo() {
        viewModelScope.launch {
            try {
                // Check if any task has no power source set
                if (_dailyToDoList.value.any { it.pin <= 0 }) {
                    Toast.makeText(App.mainActivity, "Please select Power Source", Toast.LENGTH_LONG).show()
                    return@launch
                }

                // Check if any task has no days of the week selected
                if (_dailyToDoList.value.any { it.daysOfWeek.isEmpty() }) {
                    Toast.makeText(App.mainActivity, "Please select Week Days", Toast.LENGTH_LONG).show()
                    return@launch
                }

                // The payload is built as [{"DailyToDO":[task, …]}]. An empty list passes both
                // checks and is sent as an empty array.
                val validatedItem = JsonObject()
                val myJsonArray = JsonArray()
                _dailyToDoList.value.forEachIndexed { index, item ->
                    val jobject = JsonObject()
                    jobject.addProperty("task_id", item.task_id)
                    jobject.addProperty("name", item.name)
                    // Dates and times are sent as their toString forms. LocalTime gives "08:30"
                    // when seconds are zero and "08:30:15" or "08:30:15.123" otherwise, which is
                    // why parseTime tries several patterns.
                    jobject.addProperty("start_date", item.start_date.toString())
                    jobject.addProperty("stop_date", item.stop_date.toString())
                    jobject.addProperty("start_time", item.start_time.toString())
                    jobject.addProperty("stop_time", item.stop_time.toString())
                    jobject.addProperty("duration", item.duration)
                    // Convert daysOfWeek list to JsonArray
                    val daysOfWeekArray = JsonArray()
                    item.daysOfWeek.forEach { day ->
                        daysOfWeekArray.add(day)
                    }
                    jobject.add("days_of_week", daysOfWeekArray)
                    jobject.addProperty("pin", item.pin)
                    myJsonArray.add(jobject)
                }
                validatedItem.add("DailyToDO", myJsonArray)

                val currentSelectedFeature = App.selectedFeature
                // Throwing here sends control to the catch below, so the user sees the "No feature
                // selected" message in a toast.
                val featureName = currentSelectedFeature?.name ?: throw IllegalStateException("No feature selected")
                val commandCode = "DailyToDO:$featureName"
                App.mainActivity.SendRequest(
                    commandCode,
                    JsonArray().apply { add(validatedItem) },
                    DailyToDoResultHandler(currentSelectedFeature)
                )
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error updating Daily ToDo: ${e.message}", e)
                val errorMsg = "Error updating Daily ToDo: ${e.message}"
                Toast.makeText(App.mainActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    fun addDailyToDoTask() {
        // The id is one past the current size. For example, with two tasks the new one gets "3",
        // matching the numbering from deleteDailyToDoTask.
        val taskId = (_dailyToDoList.value.size + 1).toString()
        val newTask = DailyToDoProps(
            task_id = taskId,
            name = "",
            start_date = LocalDate.now(),
            stop_date = LocalDate.now(),
            start_time = LocalTime.now(),
            stop_time = LocalTime.now(),
            duration = 1,
            daysOfWeek = listOf(),
            pin = 0
        )
        // The new task has no days and pin 0, so updateDailyToDo refuses to send until both are
        // set.
        _dailyToDoList.value += newTask
    }


    // Updates the NowToDo form state
    fun updateNowToDoProps(newProps: NowToDoProps) {
        _nowToDoProps.value = newProps
    }

    // Validates NowToDo data and sends it to remote
    fun updateNowToDo() {
        viewModelScope.launch {
            try {
                // The pin must equal the value of one of the options that AppStateHolder offers.
                // If there are no options, every pin is rejected.
                val powerSourceValues = AppStateHolder.getPowerSourceOptions().map { it.value }
                if (_nowToDoProps.value.pin !in powerSourceValues) {
                    Toast.makeText(App.mainActivity, "Please set Power Source", Toast.LENGTH_LONG).show()
                    return@launch
                }

                if (_nowToDoProps.value.duration <= 0) {
                    Toast.makeText(App.mainActivity, "Please set duration", Toast.LENGTH_LONG).show()
                    return@launch
                }

                val validatedItem = JsonObject()
                val myJsonArray = JsonArray()
                // Sent as [{"NowToDo":[{task_id,name,duration,pin}]}], with exactly one task in
                // the inner array.
                val taskJson = JsonObject()
                taskJson.addProperty("task_id", _nowToDoProps.value.task_id)
                taskJson.addProperty("name", _nowToDoProps.value.name)
                taskJson.addProperty("duration", _nowToDoProps.value.duration)
                taskJson.addProperty("pin", _nowToDoProps.value.pin)
                myJsonArray.add(taskJson)
                validatedItem.add("NowToDo", myJsonArray)

                val currentSelectedFeature = App.selectedFeature
                val featureName = currentSelectedFeature?.name ?: throw IllegalStateException("No feature selected")
                val commandCode = "NowToDo:$featureName"
                App.mainActivity.SendRequest(
                    commandCode,
                    JsonArray().apply { add(validatedItem) },
                    NowToDoJsonResultHandler
                )
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error updating Now ToDo: ${e.message}", e)
                val errorMsg = "Error updating Now ToDo: ${e.message}"
                Toast.makeText(App.mainActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Updates the LaterToDo form state
    fun updateLaterToDoProps(newProps: LaterToDoProps) {
        _laterToDoProps.value = newProps
    }

    // Validates LaterToDo data and sends it to remote
    fun updateLaterToDo() {
        viewModelScope.launch {
            try {
                val powerSourceValues = AppStateHolder.getPowerSourceOptions().map { it.value }
                if (_laterToDoProps.value.pin !in powerSourceValues) {
                    Toast.makeText(App.mainActivity, "Please set Power Source", Toast.LENGTH_LONG).show()
                    return@launch
                }

                // start_after is held as text. "05" parses to 5 and passes, while "0", "-3", "" or
                // "abc" stop the send with a toast.
                val startAfterMinutes = _laterToDoProps.value.start_after.toIntOrNull()
                if (startAfterMinutes == null || startAfterMinutes <= 0) {
                    Toast.makeText(App.mainActivity, "Please set 'Start After' minutes", Toast.LENGTH_LONG).show()
                    return@launch
                }

                if (_laterToDoProps.value.duration <= 0) {
                    Toast.makeText(App.mainActivity, "Please set duration", Toast.LENGTH_LONG).show()
                    return@launch
                }

                val validatedItem = JsonObject()
                val myJsonArray = JsonArray()
                val taskJson = JsonObject()
                taskJson.addProperty("task_id", _laterToDoProps.value.task_id)
                taskJson.addProperty("name", _laterToDoProps.value.name)
                // Although it was validated as a number, start_after goes out as the original
                // string, so "05" is sent as "05".
                taskJson.addProperty("start_after", _laterToDoProps.value.start_after.toString())
                taskJson.addProperty("duration", _laterToDoProps.value.duration)
                taskJson.addProperty("pin", _laterToDoProps.value.pin)
                taskJson.addProperty("loopon", _laterToDoProps.value.loopon)
                myJsonArray.add(taskJson)
                validatedItem.add("LaterToDo", myJsonArray)

                val currentSelectedFeature = App.selectedFeature
                val featureName = currentSelectedFeature?.name ?: throw IllegalStateException("No feature selected")
                val commandCode = "LaterToDo:$featureName"
                App.mainActivity.SendRequest(
                    commandCode,
                    JsonArray().apply { add(validatedItem) },
                    LaterToDoJsonResultHandler
                )
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error updating Later ToDo: ${e.message}", e)
                val errorMsg = "Error updating Later ToDo: ${e.message}"
                Toast.makeText(App.mainActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    // Function to delete a local task from the _dailyToDoList
    fun deleteDailyToDoTask(taskToDelete: DailyToDoProps) {
        // Removes every task equal to taskToDelete, not only the first one.
        _dailyToDoList.value = _dailyToDoList.value.filter { it != taskToDelete }
        // Renumbers the remaining tasks 1..n. For example, ids 1, 2 and 3 with 2 deleted become 1
        // and 2. The flow is set twice, so a collector may briefly see the filtered list before
        // the renumbered one.
        _dailyToDoList.value = _dailyToDoList.value.mapIndexed { index, task ->
            task.copy(task_id = (index + 1).toString())
        }
    }

    /// Function to delete a later To-Do task from the server and update the UI.
    fun deleteLaterToDoTask(taskToDelete: LaterToDoProps) {
        viewModelScope.launch {
            try {
                val currentSelectedFeature = App.selectedFeature
                val featureName = currentSelectedFeature?.name ?: throw IllegalStateException("No feature selected")
                val commandCode = "DELETELATERTODO:$featureName"
                // The payload is [{}] and carries no task data. taskToDelete goes only to the
                // result handler.
                val jsonDataToSend = JsonArray().apply { add(JsonObject()) }

                App.mainActivity.SendRequest(
                    commandCode,
                    jsonDataToSend,
                    DeleteLaterToDoTaskResultHandler(this@SettingsViewModel, taskToDelete)
                )
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error deleting LaterToDo task: ${e.message}", e)
                val errorMsg = "Error deleting LaterToDo task: ${e.message}"
                Toast.makeText(App.mainActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /// Function to delete a now To-Do task from the server and update the UI.
    fun deleteNowToDoTask(taskToDelete: NowToDoProps) {
        viewModelScope.launch {
            try {
                val currentSelectedFeature = App.selectedFeature
                val featureName = currentSelectedFeature?.name ?: throw IllegalStateException("No feature selected")
                // Use the correct command and the selected feature's name
                val commandCode = "DELETENOWTODO:$featureName"
                // As with the later task, the payload is [{}] and the task itself is given only to
                // DeleteNowToDoTaskResultHandler.
                val jsonDataToSend = JsonArray().apply { add(JsonObject()) }

                App.mainActivity.SendRequest(
                    commandCode,
                    jsonDataToSend,
                    DeleteNowToDoTaskResultHandler(this@SettingsViewModel, taskToDelete)
                )
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error deleting NowToDo task: ${e.message}", e)
                val errorMsg = "Error deleting NowToDo task: ${e.message}"
                Toast.makeText(App.mainActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    // Parses DailyToDo tasks from JSON
    internal fun parseDailyToDoJson(jsonArray: JsonArray): List<DailyToDoProps> {
        // Tasks are added one at a time. If one element fails, parsing stops there and the tasks
        // gathered before it are still returned.
        val tasks = mutableListOf<DailyToDoProps>()
        // Adjusted formatters to handle potential milliseconds
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // Matches only three fraction digits, such as "07:05:30.250". Other forms fall through to
        // the next formatter.
        val timeFormatterWithMillis = DateTimeFormatter.ofPattern("HH:mm:ss.SSS")
        val timeFormatterWithoutMillis = DateTimeFormatter.ofPattern("HH:mm")

        try {
            jsonArray.forEach { jsonElement ->
                val jsonObject = jsonElement.asJsonObject
                // A missing days_of_week gives an empty list, which updateDailyToDo will later
                // reject.
                val days = jsonObject.get("days_of_week")?.asJsonArray?.map { it.asString } ?: emptyList()

                // Try parsing time with milliseconds first, then without, then any other ISO form
                // that LocalTime.toString gives (seconds, nanoseconds), then fallback to default
                val start_time_str = jsonObject.get("start_time")?.asString
                val stop_time_str = jsonObject.get("stop_time")?.asString

                val parsedStartTime = parseTime(start_time_str, timeFormatterWithMillis, timeFormatterWithoutMillis, DateTimeFormatter.ISO_LOCAL_TIME)
                val parsedStopTime = parseTime(stop_time_str, timeFormatterWithMillis, timeFormatterWithoutMillis, DateTimeFormatter.ISO_LOCAL_TIME)

                tasks.add(
                    DailyToDoProps(
                        task_id = jsonObject.get("task_id")?.asString?.replace("#","") ?: "",
                        name = jsonObject.get("name")?.asString ?: "",
                        start_date = LocalDate.parse(jsonObject.get("start_date")?.asString, dateFormatter),
                        stop_date = LocalDate.parse(jsonObject.get("stop_date")?.asString, dateFormatter),
                        start_time = parsedStartTime,
                        stop_time = parsedStopTime,
                        duration = jsonObject.get("duration")?.asInt ?: 1,
                        daysOfWeek = days,
                        pin = jsonObject.get("pin")?.asInt ?: 0
                    )
                )
            }
        } catch (e: Exception) {
            // Handle parsing errors
            Log.e("SettingsViewModel", "Error parsing DailyToDo JSON: ${e.message}", e)
        }
        return tasks
    }

    // Helper function to parse time with multiple formatters
    private fun parseTime(timeString: String?, vararg formatters: DateTimeFormatter): LocalTime {
        // Try to parse the time with each formatter in the provided order
        for (formatter in formatters) {
            try {
                // Only DateTimeParseException is caught. A null timeString throws
                // NullPointerException, which leaves this method and reaches the caller's catch.
                return LocalTime.parse(timeString, formatter)
            } catch (e: DateTimeParseException) {
                // If parsing fails, continue to the next formatter
            }
        }
        // If none of the formatters work, return a default value
        Log.e("SettingsViewModel", "Failed to parse time: $timeString")
        // If no formatter matches, midnight is used, so a bad time never stops the rest of a task
        // from loading.
        return LocalTime.MIDNIGHT
    }


    /**
     * On Success the tasks are fetched again, so the forms show what the controller holds.
     */
    fun resetAllSections() {
        viewModelScope.launch {
            try {
                val currentSelectedFeature = App.selectedFeature
                val featureName = currentSelectedFeature?.name ?: throw IllegalStateException("No feature selected")
                // The command takes the feature name, for example "RESETALLSECTIONS:Pump1", with
                // an empty array as its payload.
                val commandCode = "RESETALLSECTIONS:$featureName"

                App.mainActivity.SendRequest(
                    commandCode,
                    JsonArray(),
                    ResetAllSectionsResultHandler(this@SettingsViewModel)
                )
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error resetting sections: ${e.message}", e)
                Toast.makeText(App.mainActivity, "Error resetting sections: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun restartController() {
        viewModelScope.launch {
            try {
                val currentSelectedFeature = App.selectedFeature
                // A selected feature is required even though its name is not part of the command
                // below.
                currentSelectedFeature?.name ?: throw IllegalStateException("No feature selected")
                val commandCode = "RESTARTSERVER"

                App.mainActivity.SendRequest(
                    commandCode,
                    JsonArray(),
                    RestartControllerResultHandler(this@SettingsViewModel)
                )
            } catch (e: Exception) {
                Log.e("SettingsViewModel", "Error restarting Controller: ${e.message}", e)
                Toast.makeText(App.mainActivity, "Error restarting Controller: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Helper function to parse single NowToDo JSON object
    internal fun parseNowToDoJson(jsonObject: JsonObject): NowToDoProps {
        // Missing keys fall back to task_id "1", duration 0 and pin 1. A duration of 0 fails
        // updateNowToDo's check until the user sets one.
        try {
            return NowToDoProps(
                task_id = jsonObject.get("task_id")?.asString ?: "1",
                name = jsonObject.get("name")?.asString ?: "",
                duration = jsonObject.get("duration")?.asInt ?: 0,
                pin = jsonObject.get("pin")?.asInt ?: 1
            )
        } catch (e: Exception) {
            println("Error parsing NowToDo JSON: ${e.message}")
            // A conversion error returns the default form, so callers always get a NowToDoProps.
            return NowToDoProps() // Return default on error
        }
    }

    // Helper function to parse single LaterToDo JSON object
    internal fun parseLaterToDoJson(jsonObject: JsonObject): LaterToDoProps {
        try {
            return LaterToDoProps(
                task_id = jsonObject.get("task_id")?.asString ?: "1",
                name = jsonObject.get("name")?.asString ?: "",
                start_after = jsonObject.get("start_after")?.asString?: "05",
                duration = jsonObject.get("duration")?.asInt ?: 0,
                pin = jsonObject.get("pin")?.asInt ?: 1,
                loopon = jsonObject.get("loopon")?.asBoolean ?: false
            )
        } catch (e: Exception) {
            Log.e("SettingsViewModel", "Error parsing LaterToDo JSON: ${e.message}", e)
            return LaterToDoProps() // Return default on error
        }
    }

    internal fun addEmptyForms() {
        // Reset each form to its empty state
        _dailyToDoList.value = listOf(DailyToDoProps())
        _nowToDoProps.value = NowToDoProps()
        _laterToDoProps.value = LaterToDoProps()
    }



    // --- StateFlow for Daily ToDo List ---
    internal val _dailyToDoList = MutableStateFlow<List<DailyToDoProps>>(emptyList())
    val dailyToDoList: StateFlow<List<DailyToDoProps>> = _dailyToDoList.asStateFlow()

    // --- StateFlow for Now ToDo List ---
    internal val _nowToDoList = MutableStateFlow<List<NowToDoProps>>(emptyList())
    val nowToDoList: StateFlow<List<NowToDoProps>> = _nowToDoList.asStateFlow()

    // --- StateFlow for Later ToDo List ---
    internal val _laterToDoList = MutableStateFlow<List<LaterToDoProps>>(emptyList())
    val laterToDoList: StateFlow<List<LaterToDoProps>> = _laterToDoList.asStateFlow()

    // --- StateFlow for Now ToDo Form ---
    internal val _nowToDoProps = MutableStateFlow(NowToDoProps())
    /**
     * This single form is replaced by updateNowToDoProps, read by updateNowToDo and reset by
     * addEmptyForms.
     */
    val nowToDoProps: StateFlow<NowToDoProps> = _nowToDoProps.asStateFlow()

    // --- StateFlow for Later ToDo Form ---
    internal val _laterToDoProps = MutableStateFlow(LaterToDoProps())
    /**
     * This single form is replaced by updateLaterToDoProps, read by updateLaterToDo and reset by
     * addEmptyForms.
     */
    val laterToDoProps: StateFlow<LaterToDoProps> = _laterToDoProps.asStateFlow()

}
