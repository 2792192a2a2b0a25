/*
 * Lets the user edit and save a text template kept by SessionManager, and log out. The field
 * starts with the saved template or the default; saving trims it, refuses an empty one and closes
 * the screen. Logout calls AuthRepository.logout, closes this task's activities and opens the
 * login screen.
 */
package com.syreno.caller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syreno.caller.R;
import com.syreno.caller.databinding.ActivitySettingsBinding;
import com.syreno.caller.repository.AuthRepository;
import com.syreno.caller.session.SessionManager;
import com.syreno.caller.util.UiAnimations;

public class SettingsActivity extends AppCompatActivity {

    private ActivitySettingsBinding binding;
    private SessionManager sessionManager;
    private AuthRepository authRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        sessionManager = new SessionManager(this);
        authRepository = new AuthRepository(this);
        UiAnimations.playIntro(binding.templateCard);
        loadTemplate();
        setupInteractions();
    }

    private void loadTemplate() {
        String saved = sessionManager.getTemplateOrDefault();
        binding.templateInput.setText(saved);
        binding.templatePreview.setText(getString(R.string.settings_subtitle));
    }

    private void setupInteractions() {
        binding.backButton.setOnClickListener(v -> finish());
        binding.saveTemplateButton.setOnClickListener(v -> {
            String template = String.valueOf(binding.templateInput.getText()).trim();
            // Text made only of whitespace counts as empty and is not saved.
            if (template.isEmpty()) {
                Toast.makeText(this, R.string.template_required, Toast.LENGTH_SHORT).show();
                return;
            }
            sessionManager.saveTemplate(template);
            Toast.makeText(this, R.string.template_saved, Toast.LENGTH_SHORT).show();
            finish();
        });
        binding.logoutButton.setOnClickListener(v -> {
            authRepository.logout();
            // finishAffinity closes this screen and the activities beneath it in the task, so back
            // from login cannot reach them.
            finishAffinity();
            startActivity(new Intent(this, LoginActivity.class));
        });
    }
}
