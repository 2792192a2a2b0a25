/*
 * Signs the user in with a phone number and password and moves on to the dashboard. A saved token
 * skips the form on start; otherwise the form is prefilled from the stored phone and password.
 * attemptLogin validates the input and rewrites the phone into a +91 form, calls the repository on
 * a background thread and posts the outcome to the main thread, where success stores the
 * credentials and opens the dashboard.
 */
package com.syreno.caller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syreno.caller.R;
import com.syreno.caller.databinding.ActivityLoginBinding;
import com.syreno.caller.repository.AuthRepository;
import com.syreno.caller.session.SessionManager;
import com.syreno.caller.util.UiAnimations;

public class LoginActivity extends AppCompatActivity {
    private ActivityLoginBinding binding;
    private AuthRepository authRepository;
    private SessionManager sessionManager;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        authRepository = new AuthRepository(this);
        sessionManager = authRepository.session();

        prefillCredentials();

        UiAnimations.playIntro(binding.appName, binding.loginHeadline, binding.formCard);

        binding.loginButton.setOnClickListener(v -> attemptLogin());
    }

    /**
     * With a token present the dashboard opens and this screen finishes before the form is used.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (sessionManager.getToken() != null) {
            goToDashboard();
        }
    }

    private void prefillCredentials() {
        String phone = sessionManager.getLoginPhone();
        String password = sessionManager.getLoginPassword();
        if (phone != null) {
            binding.emailInput.setText(phone);
        }
        if (password != null) {
            binding.passwordInput.setText(password);
        }
    }

    private void attemptLogin() {
        // isLoading blocks a second submit while a login is running.
        if (isLoading) return;
        // Whitespace is removed here; other characters such as dashes stay in phone but are
        // ignored when digits are counted.
        String phone = String.valueOf(binding.emailInput.getText()).replaceAll("\\s+", "");
        String password = String.valueOf(binding.passwordInput.getText()).trim();

        boolean valid = true;
        String digits = phone.replaceAll("[^0-9]", "");
        boolean hasCountryPrefix = phone.startsWith("+91");
        // Accepted: exactly 10 digits, or a +91 prefix with 12 digits in total.
        if (TextUtils.isEmpty(phone) || (!(digits.length() == 10 || (hasCountryPrefix && digits.length() == 12)))) {
            binding.emailLayout.setError("Enter 10 digits (auto +91)");
            valid = false;
        } else {
            binding.emailLayout.setError(null);
            // Examples: 12345-67890 has 10 digits and becomes +911234567890; +91 12345 67890 loses
            // its spaces, has 12 digits and also becomes +911234567890.
            if (digits.length() == 10 && !hasCountryPrefix) {
                phone = "+91" + digits;
            } else if (digits.length() == 12 && hasCountryPrefix) {
                phone = "+" + digits;
            }
        }
        // The minimum is 4 characters after trimming; both fields are checked before returning so
        // both errors can show at once.
        if (password.length() < 4) {
            binding.passwordLayout.setError("Password too short");
            valid = false;
        } else {
            binding.passwordLayout.setError(null);
        }
        if (!valid) return;

        setLoading(true);
        // phone may have been reassigned above, so the lambda captures this final copy.
        String finalPhone = phone;
        new Thread(() -> {
            boolean success = authRepository.login(finalPhone, password);
            new Handler(Looper.getMainLooper()).post(() -> {
                setLoading(false);
                if (success) {
                    Toast.makeText(this, "Welcome back", Toast.LENGTH_SHORT).show();
                    // The rewritten phone and the password are stored, and prefillCredentials
                    // reads them on the next visit.
                    sessionManager.saveLogin(finalPhone, password);
                    goToDashboard();
                } else {
                    Toast.makeText(this, "Invalid credentials", Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
        binding.loginButton.setEnabled(!loading);
        // Disables the button and swaps its label while a login runs.
        binding.loginButton.setText(loading ? R.string.text_login_button_loading : R.string.login_button);
        binding.loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void goToDashboard() {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the login screen, so back from the dashboard does not return here.
        finish();
    }
}
