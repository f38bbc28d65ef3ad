/*
 * Asks an activity's user for runtime permissions one at a time, moving on only once the current
 * one is resolved. Construction drops permissions already held, registers one permission launcher
 * whose callback moves a shared position index, and observes the activity lifecycle. start()
 * launches the request at that position. A grant, or a refused optional entry, moves to the next
 * entry; a refused required one keeps the position and shows a re-ask or settings dialog.
 * Returning from settings restarts on resume, and onComplete fires when the position reaches the
 * end.
 */
package com.dradenor.permissionmate

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

const val TAG = "PERMISSIONMATE"
/**
 * build() has to run before the activity is started, because registerForActivityResult in init
 * must be called before STARTED.
 */
class PermissionMate private constructor(builder: Builder) : LifecycleEventObserver{
    private lateinit var mContext:Context
    private lateinit var mActivity: AppCompatActivity
    private var mListener:PermissionMateListener? = null
    private var mPermissionTmpList:List<PMate>? = null
    private lateinit var mPermissionList:MutableList<PMate>
    /**
     * Index into mPermissionList of the entry being asked; it moves only on a grant or on refusal
     * of an optional entry.
     */
    private var mCurrentPosition:Int = 0
    private lateinit var mLauncher:ActivityResultLauncher<String>
    private var mIsFromSettings:Boolean = false

    init {
        try {
            mListener = builder.listener
            // A context that is not an AppCompatActivity makes this cast throw, so no launcher is
            // registered and the failure goes to onError.
            mActivity = builder.context as AppCompatActivity
            mContext = builder.context
            mPermissionTmpList = builder.permissions
            // With no permissions set, mPermissionList stays uninitialized and a later start()
            // ends in onError.
            mPermissionTmpList?.let {
                preparePermissions(it)
            }
            mLauncher = mActivity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                val mate = mPermissionList.get(mCurrentPosition)
                if (isGranted) {
                    mListener?.onPermission(mate.permission, isGranted)
                    if (!mPermissionGrantedList.contains(mate)){
                        mPermissionGrantedList.add(mate)
                    }
                    mCurrentPosition += 1
                    if (mCurrentPosition < mPermissionList.size) {
                        requestPermission(mCurrentPosition)
                    }
                } else {
                    // A refused required permission keeps the position, so the flow waits until
                    // that permission is granted.
                    if (mate.required) {
                        mListener?.onPermission(mate.permission,isGranted)
                        // True means the user can still be asked in-app, so the popup asks again;
                        // false typically means it was denied for good, so only system settings
                        // can grant it.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(mActivity, mate.permission)){
                            showPopup(mate)
                        }else{
                            showSettings(mContext,mate)
                        }
                    }else{
                        mCurrentPosition += 1
                        if (mCurrentPosition < mPermissionList.size) {
                            requestPermission(mCurrentPosition)
                        }
                    }
                }
                // Example: pending [LOCATION, AUDIO] both granted moves the position 0→1→2; 2
                // equals size, so onComplete gets them plus any held at construction.
                if (mCurrentPosition == mPermissionList.size){
                    mListener?.onComplete(mPermissionGrantedList)
                }
            }

            mActivity.lifecycle.addObserver(this)
        }catch (e:Exception){
            mListener?.onError(e.toString())
        }

    }
    /**
     * Stops the resume handling, so coming back from settings no longer restarts requests.
     */
    fun dispose(){
        mActivity.lifecycle.removeObserver(this)
    }
    private fun showSettings(context: Context,pMate: PMate){
        try {
            val builder = AlertDialog.Builder(mActivity)
            // Title is the text after the last dot: android.permission.CAMERA gives CAMERA; with
            // no dot lastIndexOf returns -1, so the whole name stays.
            val permission = pMate.permission.substring(pMate.permission.lastIndexOf(".") + 1)
            builder.setTitle(permission)
            builder.setMessage(pMate.msg)
            builder.setPositiveButton("OK"){_,_->
                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri:Uri = Uri.fromParts("package",context.packageName,null)
                intent.setData(uri)
                context.startActivity(intent)
                // Read by onStateChanged so the next ON_RESUME asks for the same permission again.
                mIsFromSettings = true
            }

            // Create the AlertDialog
            val dialog = builder.create()
            dialog.show()
        }catch (e:Exception){
            mListener?.onError(e.toString())
        }
    }
    private fun showPopup(pMate: PMate) {
        try {
            val builder = AlertDialog.Builder(mActivity)
            val permission = pMate.permission.substring(pMate.permission.lastIndexOf(".") + 1)
            builder.setTitle(permission)
            builder.setMessage(pMate.msg)

            builder.setPositiveButton("OK"){_,_->
                requestPermission(mCurrentPosition)
            }
            // Create the AlertDialog
            val dialog = builder.create()
            dialog.show()
        }catch (e:Exception){
            mListener?.onError(e.toString())
        }
    }
    /**
     * The parameter shadows the field of the same name; every caller passes that field, and
     * positions past the end are ignored.
     */
    private fun requestPermission(mCurrentPosition:Int){
        try {
            if (!mPermissionList.isEmpty()){
                if (mCurrentPosition < mPermissionList.size) {
                    val mate = mPermissionList.get(mCurrentPosition)
                    mLauncher.launch(mate.permission)
                }
            }
        }catch (e:Exception){
            mListener?.onError(e.toString())
        }
    }
    private lateinit var mPermissionGrantedList:MutableList<PMate>
    /**
     * Splits input by current grant state; equal PMate values are kept once, and already-held ones
     * seed the list handed to onComplete.
     */
    private fun preparePermissions(permissions:List<PMate>){
        mPermissionList = mutableListOf()
        mPermissionGrantedList = mutableListOf()
        permissions.forEach {
            val result = ContextCompat.checkSelfPermission(mContext,it.permission)
            if (result != PackageManager.PERMISSION_GRANTED){
                if (!mPermissionList.contains(it)){
                    mPermissionList.add(it)
                }
            }else{
                if (!mPermissionGrantedList.contains(it)){
                    mPermissionGrantedList.add(it)
                }
            }
        }
    }
    fun start(){
        requestPermission(mCurrentPosition)
    }
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_RESUME ->{
                // Only resumes that follow the settings dialog restart requests; other resumes do
                // nothing.
                if (mIsFromSettings){
                    start()
                    mIsFromSettings = false
                }
            }
            else -> {}
        }
    }

    class Builder(val context: Context){
        var permissions: List<PMate>? = null
            private set
        var listener: PermissionMateListener? = null
            private set
        /**
         * Setters return the builder for chaining; both are optional.
         */
        fun setPermissions(list:List<PMate>):Builder = apply { this.permissions = list  }
        fun setListener(listener: PermissionMateListener):Builder = apply {this.listener = listener}
        fun build() = PermissionMate(this)
    }
}
