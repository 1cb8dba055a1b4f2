package com.peldaren.chat;

import static android.content.ContentValues.TAG;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Main screen: two buttons and the bottom navigation open pages behind an optional rewarded ad,
 * plus a one-time rating prompt and a new-version dialog.
 */
public class MainActivity extends AppCompatActivity implements CheckAppVersionTask.OnVersionCheckListener {
    private long lastAdShowTime = 0;

    /**
     * The rating counters in onCreate use this same "AdPrefs" file under a literal name, so a
     * rename must change both.
     */
    private static final String PREFS_NAME = "AdPrefs";
    private static final String PREF_LAST_AD_TIME = "LastAdTime";
    private static final String PREF_AD_SHOWN = "AdShown";

    private RewardedAd rewardedAd;
    private AdView mAdView;

    private boolean adHasBeenShown = false;

    /**
     * Shared by both top buttons, so a tap on either blocks both until anuncio clears it when it
     * opens the URL or the ad is closed.
     */
    private boolean buttonClicked = false;

    private AnimatorSet iconAnimation;

    /**
     * Positions used only by the switch below, not menu item ids.
     */
    private static final int PAGE_CHAT = 0;
    private static final int PAGE_ALIVIO = 1;
    private static final int PAGE_SHARE = 2;

    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The buttons, ads and navigation listener are set up only if the device is online at
        // creation. The rating logic below runs either way.
        if (isInternetAvailable()) {
            // If the internet is available, check the app version
            CheckAppVersionTask checkAppVersionTask = new CheckAppVersionTask(this);
            // The result comes back through onVersionCheckComplete on the main thread.
            checkAppVersionTask.execute();

            customizeNavigationBar();


            // Initialize the Google Mobile Ads SDK.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            // Gets a reference to the AdView defined in the layout.
            mAdView = findViewById(R.id.adView);

            // Creates an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Starts loading the ad in the background.
            mAdView.loadAd(adRequest);

            Button customButton = findViewById(R.id.customButton);
            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInternetAvailable()) {
                        if (buttonClicked) return;
                        buttonClicked = true;

                        animateButton(customButton);

                        anuncio("https://chat.openai.com");

                    } else {
                        semConexao();
                    }
                }

            });

            Button google = findViewById(R.id.google);
            google.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInternetAvailable()) {
                        if (buttonClicked) return;
                        buttonClicked = true;

                        animateButton(google);

                        anuncio("https://bard.google.com");

                    } else {
                        semConexao();
                    }
                }
            });

            // Obtém o ImageView do logo
            ImageView logoImageView = findViewById(R.id.imageView);

            // Use o Glide para carregar a imagem PNG no ImageView
            Glide.with(this)
                    .load(R.drawable.logo)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())) // Transforme a imagem em um círculo
                    .into(logoImageView);


            bottomNavigationView = findViewById(R.id.bottom_navigation);


            // The two state sets exclude each other: an item is white when unchecked and gold
            // (#DAA520) when checked.
            int defaultColor = Color.WHITE;
            int selectedColor = Color.parseColor("#DAA520"); //amarelo ouro
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked} // checked
            };
            int[] colors = new int[]{defaultColor, selectedColor};
            ColorStateList colorStateList = new ColorStateList(states, colors);

            bottomNavigationView.setItemIconTintList(colorStateList);
            bottomNavigationView.setItemTextColor(colorStateList);

            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    // This runs before the id check, so the icon scales even for items that return
                    // false.
                    scaleIcon(item.getItemId());

                    int currentPage;

                    int itemId = item.getItemId();
                    if (itemId == R.id.page_2) {
                        currentPage = PAGE_CHAT;
                    } else if (itemId == R.id.page_4) {
                        currentPage = PAGE_ALIVIO;
                    } else if (itemId == R.id.page_3) {
                        currentPage = PAGE_SHARE;
                    } else {
                        // Returning false keeps the item from being shown as selected.
                        return false;
                    }

                    switch (currentPage) {
                        case PAGE_CHAT:
                            if (isInternetAvailable()) {
                                Intent intent = new Intent(MainActivity.this, chat.class);
                                startActivity(intent);
                                // The transition applies to the activity just started, so it must
                                // follow startActivity.
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


                                anuncio("");

                                return true;
                            } else {
                                semConexao();
                                // Returning false keeps the previously selected item highlighted.
                                return false;
                            }

                        case PAGE_ALIVIO:
                            if (isInternetAvailable()) {
                                Intent intent = new Intent(MainActivity.this, alivio.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                anuncio("");

                                return true;
                            } else {
                                semConexao();
                                return false;
                            }

                        case PAGE_SHARE:
                            // Link do aplicativo na Play Store
                            String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

                            // Crie um Intent para compartilhar o aplicativo
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, appLink);

                            // Crie um Intent de compartilhamento
                            Intent chooser = Intent.createChooser(sharingIntent, "Compartilhar aplicativo");
                            // The check is on the inner intent, not the chooser. If nothing
                            // handles text/plain, nothing opens, but true is still returned.
                            if (sharingIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(chooser);
                            }
                            return true;
                    }

                    return false;
                }
            });

        } else {
            // Dispositivo sem internet
            semConexao();
        }


        // Counts onCreate calls, including recreations, until the user submits a rating. The value
        // read here is before the increment: the prompt first appears on the fourth onCreate (read
        // 0, 1, 2, then 3), and then on every later one until submitted.
        SharedPreferences sharedPreferences = getSharedPreferences("AdPrefs", MODE_PRIVATE);
        int accessCount = sharedPreferences.getInt("accessCount", 0);
        boolean hasEvaluated = sharedPreferences.getBoolean("hasEvaluated", false);

        if (!hasEvaluated) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("accessCount", accessCount + 1);
            editor.apply();
        }

        if (accessCount >= 3 && !hasEvaluated) {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.setContentView(R.layout.dialog_rating);
            dialog.setTitle("Avalie o App");

            Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
            final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a full 5 opens the store page. Any other rating just marks the prompt
                    // as done.
                    if (ratingBar.getRating() == 5) {
                        // O usuário deu 5 estrelas. Redirecione-o para a página na Play Store.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.peldaren.chat");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    // Marque como avaliado para que não seja solicitado novamente.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("hasEvaluated", true);
                    editor.apply();

                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    @Override
    public void onBackPressed() {
        // Envia o app para segundo plano em vez de fechá-lo
        moveTaskToBack(true);
    }

    /**
     * Shows a rewarded ad at most once per 2-hour window, then opens url in a Custom Tab. A non-null
     * rewardedAd means an ad is loaded or still on screen. In that case this returns without
     * opening url and without clearing buttonClicked.
     */
    public void anuncio(String url) {
        if (rewardedAd != null) {
            Log.d(TAG, "An ad is already being shown.");
            return;
        }

        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        long lastAdTime = prefs.getLong(PREF_LAST_AD_TIME, 0);
        boolean hasAdBeenShownBefore = prefs.getBoolean(PREF_AD_SHOWN, false);
        long currentTime = System.currentTimeMillis();

        // 2 h × 60 min × 60 s × 1000 ms = 7,200,000 ms.
        int tempoLimite = 7200000; //2horas

        // Check if 2 hours have passed since the last ad was shown
        if ((currentTime - lastAdTime < tempoLimite) && hasAdBeenShownBefore) {
            Log.d(TAG, "Less than 2 minutes since the last ad was shown. Not showing ad.");

            // Grant reward and open URL even if not showing the ad
            grantRewardAndOpenUrl(url);
            buttonClicked = false;

            return;
        }

        // Use an activity context to get the rewarded ad.
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.toString());
                        // Cleared so the next call can try loading again. The URL still opens.
                        rewardedAd = null;

                        // Grant reward and open URL even if not showing the ad
                        grantRewardAndOpenUrl(url);
                        buttonClicked = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d(TAG, "Ad was loaded.");
                        // Dismissal, or a failed show, clears rewardedAd after the ad was
                        // loaded. Until then every anuncio call returns early.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                rewardedAd = null;
                                // Also frees the buttons when the ad is closed before the reward.
                                buttonClicked = false;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, adError.toString());
                                rewardedAd = null;

                                // Grant reward and open URL even if not showing the ad
                                grantRewardAndOpenUrl(url);
                                buttonClicked = false;
                            }

                        });

                        if (rewardedAd != null) {
                            rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    Log.d(TAG, "The user earned the reward.");

                                    // Update the last ad time after successfully showing the ad
                                    long currentTime = System.currentTimeMillis();
                                    prefs.edit().putLong(PREF_LAST_AD_TIME, currentTime).apply();

                                    // Set a flag to indicate that the ad has been shown
                                    prefs.edit().putBoolean(PREF_AD_SHOWN, true).apply();

                                    // Grant reward and open URL
                                    grantRewardAndOpenUrl(url);
                                    buttonClicked = false;
                                }
                            });

                        } else {
                            Log.d(TAG, "The rewarded ad wasn't ready yet.");

                            // Grant reward and open URL even if not showing the ad
                            grantRewardAndOpenUrl(url);
                            buttonClicked = false;
                        }
                    }
                });
    }

    private void grantRewardAndOpenUrl(String url) {
        openCustomTab(url);

    }

    /**
     * Enlarges the navigation child whose view id matches itemId and resets every other child to
     * normal scale. It assumes the first child of the navigation view is its menu view; the cast
     * throws otherwise.
     */
    private void scaleIcon(int itemId) {
        BottomNavigationMenuView menuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            View iconView = menuView.getChildAt(i);

            if (itemId == iconView.getId()) {
                iconView.setPivotX(iconView.getWidth() / 2.0f);
                // Moves the pivot 10 dp above the center. For example, a 48 px tall view at
                // density 2.0 gives pivotY 24 + (-20) = 4.
                iconView.setPivotY(iconView.getHeight() / 2.0f + dpToPx(-10));

                ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1.3f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1.3f);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleX, scaleY);
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                // Only the match animates, to 1.3. The others snap back to 1.0 at once, without
                // animation.
                animatorSet.start();
            } else {
                iconView.setScaleX(1.0f);
                iconView.setScaleY(1.0f);
            }
        }
    }

    private int dpToPx(int dp) {
        // The float result is truncated toward zero: -10 dp at density 2.625 is -26.25, which
        // becomes -26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void customizeNavigationBar() {
        Window window = getWindow();

        // Alterar a cor de fundo da barra de navegação
        window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));

        // Definir a cor da borda da barra de navegação (necessário para API 28 ou superior)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.setNavigationBarDividerColor(getResources().getColor(
                    R.color.navigation_bar_border_color));
        }

        // Configurar a cor dos ícones na barra de navegação (claros ou escuros)
        View decorView = window.getDecorView();
        // These flags replace any visibility flags set before. LIGHT_NAVIGATION_BAR has an effect
        // only from API 26.
        int flags = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);
    }

    private void animateButton(Button button) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(button, View.ALPHA, 1.0f, 0.0f);
        fadeOut.setDuration(500); // duração da animação de fade-out

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(button, View.ALPHA, 0.0f, 1.0f);
        fadeIn.setDuration(1000); // duração da animação de fade-in
        fadeIn.setStartDelay(500); // tempo de espera antes de iniciar a animação de fade-in

        AnimatorSet fadeOutAndIn = new AnimatorSet();
        // Fade-out runs 0–500 ms. Fade-in waits its own 500 ms delay after that, so the button is
        // invisible from 500 to 1000 ms and fully back at 2000 ms.
        fadeOutAndIn.play(fadeOut).before(fadeIn); // primeiro fade-out, depois fade-in

        fadeOutAndIn.start();
    }

    private void openCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // Set the toolbar color
        builder.setToolbarColor(ContextCompat.getColor(this, android.R.color.black));

        // Show the toolbar title
        builder.setShowTitle(true);

        // Hide the share option
        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);

        // Enable instant apps (optional)
        builder.setInstantAppsEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A partir do Android 10, usa o esquema de cores escuro
            builder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_DARK);
        } else {
            // Para Android 9 e versões mais antigas, defina a cor da barra inferior diretamente
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, android.R.color.black));
        }

        CustomTabsIntent customTabsIntent = builder.build();

        // Set the package for the Custom Tab
        customTabsIntent.intent.setPackage("com.android.chrome");

        customTabsIntent.intent.putExtra(
                "androidx.browser.customtabs.extra.TITLE_VISIBILITY",
                CustomTabsIntent.NO_TITLE
        );

        try {
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException ex) {
            // Sem o Chrome, abre no navegador padrão; sem nenhum, avisa o usuário
            customTabsIntent.intent.setPackage(null);
            try {
                customTabsIntent.launchUrl(this, Uri.parse(url));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Nenhum navegador encontrado", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void semConexao() {
        Intent intent = new Intent(MainActivity.this, SemConexaoActivity.class);
        startActivity(intent);
    }

    /**
     * Reports that a network is connected, not that the internet is reachable.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onVersionCheckComplete(String version) {
        Log.d("AppVersion", "Versão atual do aplicativo: " + version);

        // Exibir janela modal informando a atualização para uma nova versão
        exibirJanelaModalNovaVersao();
    }

    private void exibirJanelaModalNovaVersao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_new_version, null);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView descriptionTextView = view.findViewById(R.id.descriptionTextView);
        Button updateButton = view.findViewById(R.id.updateButton);
        Button cancelButton = view.findViewById(R.id.cancelButton);

        titleTextView.setText("Nova Versão Disponível");
        descriptionTextView.setText("Uma nova versão do aplicativo está disponível. Deseja atualizar agora?");

        // Created before the listeners so they can capture it as an effectively final local.
        AlertDialog dialog = builder.setView(view).create();

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirPaginaDownloadNovaVersao();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fechar a janela modal
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void abrirPaginaDownloadNovaVersao() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
