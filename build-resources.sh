#!/bin/bash
# Builds the app's resources with Debian's aapt2, as Maven's generate-sources step: puts each AAR's classes on the
# class path, links the libraries' and the app's resources into target/app.ap_ with the ids that R.java gives, writes
# the libraries' R classes and tells Robolectric where the manifest and the resources are.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res $T/generated-sources/r
mkdir -p $T/aar $T/res/lstar/res/values $T/res/public/values $T/classes $T/generated-sources/r

# android:lStar came with API 31: a tiny android package gives it at its real id beside API 29's framework.
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > $T/res/lstar/res/values/lstar.xml
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/res/lstar/m.xml
aapt2 compile --dir $T/res/lstar/res -o $T/res/lstar.zip
aapt2 link -x -o $T/res/lstar.apk --manifest $T/res/lstar/m.xml $T/res/lstar.zip

LIBS=() PKGS=()
for aar in $(tr : '\n' < $T/aars.txt | grep '\.aar$'); do
    d=$T/aar/$(basename $aar .aar)
    unzip -qo $aar -d $d
    unzip -qo $d/classes.jar -d $T/classes
    for j in $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
    [ -d $d/res ] || continue
    # API 29's aapt2 knows neither the folders for API 30 and later nor material's <macro>s.
    rm -rf $d/res/*-v3[0-9]*
    if grep -q '<macro ' $d/res/values/values.xml 2>/dev/null; then
        sed -n 's|.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*|s\|@macro/\1\\b\|\2\|g|p' $d/res/values/values.xml > $d/macros.sed
        echo '/<macro /d' >> $d/macros.sed
        grep -rl -e '@macro/' -e '<macro ' $d/res | xargs sed -i -f $d/macros.sed
    fi
    aapt2 compile --dir $d/res -o $d/res.zip
    LIBS+=(-R $d/res.zip)
    [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done

# Pins every resource that exists to the id that R.java gives it.
{
    echo '<resources>'
    awk '/static final class/ { type = $5 }
         /public static int/ { sub(";", "", $6); name = $4; if (type == "style") gsub("_", ".", name)
                               printf "%s %s 0x%08x\n", type, name, $6 }' src/main/java/com/peldaren/chat/R.java |
    while read type name id; do
        if [ $type = id ] && grep -rqs "@+id/$name\"" src/main/res || ls src/main/res/$type*/$name.* >/dev/null 2>&1 ||
            grep -rqs "<$type name=\"$name\"" src/main/res/values; then
            echo "<public type=\"$type\" name=\"$name\" id=\"$id\"/>"
        fi
    done
    echo '</resources>'
} > $T/res/public/values/public.xml
aapt2 compile --dir src/main/res -o $T/res/app.zip
aapt2 compile --dir $T/res/public -o $T/res/public.zip

aapt2 link -o $T/app.ap_ -I $FW -I $T/res/lstar.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${LIBS[@]}" -R $T/res/app.zip -R $T/res/public.zip --java $T/generated-sources/r --non-final-ids \
    --extra-packages $(IFS=:; echo "${PKGS[*]}")
rm $T/generated-sources/r/com/peldaren/chat/R.java

mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.peldaren.chat\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
