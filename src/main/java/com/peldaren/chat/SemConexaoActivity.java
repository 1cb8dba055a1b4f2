package com.peldaren.chat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown while offline. Retry spins the icon, waits 3 s, then returns to MainActivity if a network
 * is connected.
 */
public class SemConexaoActivity extends AppCompatActivity {

    private ImageView imageIcon;
    private Button buttonRetry;
    private Animation rotateAnimation;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sem_conexao);

        customizeNavigationBar();

        imageIcon = findViewById(R.id.imageIcon);
        buttonRetry = findViewById(R.id.buttonRetry);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIcon.startAnimation(rotateAnimation);

                // A new tap replaces the pending check, so only one can start MainActivity.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkConnected()) {
                            Intent intent = new Intent(SemConexaoActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing keeps back navigation from returning to this screen.
                            finish();
                        } else {
                            // Stops the spin so the icon is at rest and ready for the next retry.
                            imageIcon.clearAnimation();
                        }
                    }
                }, 3000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A pending check must not open the main screen once this screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void customizeNavigationBar() {
        Window window = getWindow();

        // Alterar a cor de fundo da barra de navegação
        window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));

        // Definir a cor da borda da barra de navegação (necessário para API 28 ou superior)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(getResources().getColor(R.color.navigation_bar_border_color));
        }

        // Configurar a cor dos ícones na barra de navegação (claros ou escuros)
        View decorView = window.getDecorView();
        // Same flags as in MainActivity, so both screens show the same navigation bar.
        int flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);
    }
}
