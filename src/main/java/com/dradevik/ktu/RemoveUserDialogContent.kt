/*
 * Draws the remove-user form: three text fields for id, name and password, a red error line, and
 * Cancel and Submit buttons. Each field reads its value from the caller's MutableState and writes
 * edits back through a small handler object. The error line appears only when the error state
 * holds text. Submit is handled by RemoveUserSubmit, which checks the same states and then either
 * calls onRemoveUser and onDismiss or sets the error. The caller owns all four states; this class
 * only reads and writes them.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Implements the composable ColumnScope lambda type directly, so an instance can be passed where
 * card content is expected.
 */
internal class RemoveUserDialogContent(
    private val idState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val onRemoveUser: (String, String, String, Int) -> Unit
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Remove User",
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // Wrapping the handler in remember keyed on idState keeps one instance across
            // recompositions. It is rebuilt only if a different state object is passed in.
            OutlinedTextField(
                value = getRemoveUserId(idState),
                onValueChange = remember(idState) { RemoveUserDialogIdChange(idState) },
                modifier = Modifier.fillMaxWidth(),
                label = removeUserIdLabel
            )

            Spacer(modifier = Modifier.height(8.dp))

            OutlinedTextField(
                value = getRemoveUserName(nameState),
                onValueChange = remember(nameState) { RemoveUserNameChanged(nameState) },
                modifier = Modifier.fillMaxWidth(),
                label = removeUserNameLabel
            )

            Spacer(modifier = Modifier.height(8.dp))

            // PasswordVisualTransformation only masks what is drawn. The password state still
            // holds the typed plain text.
            OutlinedTextField(
                value = getRemoveUserPassword(passwordState),
                onValueChange = remember(passwordState) { RemoveUserPasswordChanged(passwordState) },
                modifier = Modifier.fillMaxWidth(),
                label = removeUserPasswordLabel,
                visualTransformation = PasswordVisualTransformation()
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The error is read twice, once for the check and once for display. An empty string
            // hides the line entirely.
            if (getRemoveUserError(errorState).isNotEmpty()) {
                Text(
                    text = getRemoveUserError(errorState),
                    color = Color.Red,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel calls onDismiss directly and leaves all field and error states as they
                // are.
                Button(
                    onClick = onDismiss,
                    content = removeUserCancelText
                )

                Button(
                    onClick = remember(idState, nameState, passwordState, errorState, onRemoveUser, onDismiss) {
                        RemoveUserSubmit(
                            onRemoveUser = onRemoveUser,
                            onDismiss = onDismiss,
                            idState = idState,
                            nameState = nameState,
                            passwordState = passwordState,
                            errorState = errorState
                        )
                    },
                    content = removeUserSubmitText
                )
            }
        }
    }
}
