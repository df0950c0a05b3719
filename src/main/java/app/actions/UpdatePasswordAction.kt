/*
 * Suspend function object whose invoke runs the storage write inside withContext(Dispatchers.IO).
 * The caller suspends instead of blocking, and resumes only after saveCategory returns, with the
 * true flag passed as it is.
 */
package app.actions

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * UpdateParentalPasswordFragment's save, run on the view model's scope: the new parental password
 * is stored (the parental store keeps it as a category's name).
 */
class UpdatePasswordAction(val viewModel: StreamCatViewModel, val password: String, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            viewModel.settings.storage.saveCategory(CategoryModel().apply { categoryName = password }, true)
        }
    }
}
