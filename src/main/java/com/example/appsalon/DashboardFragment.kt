/*
 * Shows the home screen, where each button follows a navigation action to another destination and
 * logout removes the stored session token before returning to the login screen. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.example.appsalon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.example.appsalon.data.SessionManager
import com.example.appsalon.databinding.FragmentDashboardBinding

class DashboardFragment : Fragment() {

    private var _binding: FragmentDashboardBinding? = null
    /**
     * Throws a NullPointerException if it is read before onCreateView or after onDestroyView, so
     * only code that runs while the view exists may use it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonGoFournisseurs.setOnClickListener {
            findNavController().navigate(R.id.action_DashboardFragment_to_FirstFragment)
        }
        binding.buttonGoProducts.setOnClickListener {
            findNavController().navigate(R.id.action_DashboardFragment_to_ProductsFragment)
        }
        binding.buttonNewFournisseur.setOnClickListener {
            findNavController().navigate(R.id.action_DashboardFragment_to_NewFournisseurFragment)
        }
        binding.buttonNewProduit.setOnClickListener {
            findNavController().navigate(R.id.action_DashboardFragment_to_NewProduitFragment)
        }
        binding.buttonGoAdmin.setOnClickListener {
            findNavController().navigate(R.id.action_DashboardFragment_to_AdminFragment)
        }
        binding.buttonLogout.setOnClickListener {
            // The token is cleared before navigating, so the login screen starts with no session.
            SessionManager(requireContext()).clearToken()
            // With inclusive set to false, LoginFragment stays and every destination above it is
            // popped. If LoginFragment is not on the back stack, the call returns false and
            // nothing is popped.
            findNavController().popBackStack(R.id.LoginFragment, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
