/*
 * Forwards to the view model's refreshTodo and does nothing else.
 */
package com.alravik.flowmark.ui

 fun toggleTodoRefresh(viewModel: MainViewModel) {
    viewModel.refreshTodo()
}
