/*
 * Fragment that only inflates the changelog layout.
 */
package com.renvovik.waenabler.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvovik.waenabler.R

class ChangelogFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_changelog, container, false)
    }


    /**
     * Returns a new fragment with an empty arguments bundle; the instance it is called on is not
     * used.
     */
    fun newInstance(): ChangelogFragment {
        return ChangelogFragment().apply {
            arguments = Bundle()
        }
    }
}
