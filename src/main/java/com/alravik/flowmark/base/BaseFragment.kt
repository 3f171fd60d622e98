/*
 * Fragment base class for fragments switched with show/hide. The first time the fragment becomes
 * visible it calls lazyLoad, and later showings call onFragmentRevisible. Each showing also sets
 * the title and adds the fragment's menu provider to the activity, tied to the view lifecycle.
 * Hiding removes the menu, and destroying the view also resets the loaded flag, so a recreated
 * view loads again.
 */
package com.alravik.flowmark.base

import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    val TAG: String = javaClass.simpleName
    private var isLoaded = false
    private var menuProvider: MenuProvider? = null

    open fun setTitle() {}

    open fun createMenuProvider(): MenuProvider? = null

    open fun lazyLoad() {}

    open fun onFragmentRevisible() {}

    override fun onResume() {
        super.onResume()
        // Resume only triggers the first load; once loaded, later showings come through
        // onHiddenChanged instead.
        if (!isLoaded && !isHidden) onShown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // view is null before onCreateView or after the view is destroyed, and showing is skipped
        // then.
        if (hidden) removeMenu() else if (view != null) onShown()
    }

    override fun onDestroyView() {
        removeMenu()
        isLoaded = false
        super.onDestroyView()
    }

    private fun onShown() {
        if (isLoaded) onFragmentRevisible() else {
            isLoaded = true
            lazyLoad()
        }
        setTitle()
        // Adds the provider only if none is held, so repeated showings without a hide don't
        // register it twice.
        if (menuProvider == null) menuProvider = createMenuProvider()?.also {
            (requireActivity() as MenuHost).addMenuProvider(it, viewLifecycleOwner)
        }
    }

    private fun removeMenu() {
        menuProvider?.let { (activity as? MenuHost)?.removeMenuProvider(it) }
        menuProvider = null
    }
}
