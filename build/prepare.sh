#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): unpacks the AARs that Maven copied into target/aar/{main,test},
# puts their classes on the class paths, and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for kind in main test; do
  out=$T/classes; [ "$kind" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$kind-x/$(basename "$aar" .aar)
    if [ -f "$d/.done" ]; then continue; fi
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; fi
    done
    if [ -d "$d/res" ]; then
      # Folders for API 30 and later name framework resources that the API 29 framework-res.apk lacks.
      find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9]+' -exec rm -rf {} +
      python3 build/fixres.py "$d/res"
    fi
    touch "$d/.done"
  done
done

# Nothing to do when no resource, manifest or build file changed since the last run.
if [ -f "$T/resources.ap_" ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build -newer "$T/resources.ap_" -print -quit)" ]; then
  exit 0
fi

# android:lStar (API 31) is used by androidx.core and missing from the API 29 framework-res.apk: a link-time stub.
aapt package -f -x -M build/lstar/AndroidManifest.xml -S build/lstar/res -F "$T/lstar.apk"

res=(-S src/main/res)
aars=()
for d in "$T"/aar/main-x/*/; do
  # ActionBarSherlock is here for its animation classes; its resources clash with AppCompat's.
  if [ -d "$d/res" ] && [[ $d != *actionbarsherlock* ]]; then res+=(-S "$d/res"); fi
  aars+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -I "$T/lstar.apk" \
  --extra-packages "$(printf '%s\n' "${aars[@]}" | sort -u | grep -vx com.vallenix.android.uni | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1 | { grep -vE 'ResourceType W|libpng warning' || true; }

python3 build/trim_r.py "$T/generated-sources/r" "$T"/aar/main-x/*/

# Every other R package that the code names gets the app's ids through a subclass of the app's R
# (the AARs' own classes need real R classes of their packages, made above).
app_r=$T/generated-sources/r/com/vallenix/android/uni/R.java
sed -i 's/^public final class R {/public class R {/' "$app_r"
for p in $( (grep -rhoE '^import [A-Za-z0-9_.]+\.R;' src/main/java | sed -E 's/^import (.*)\.R;/\1/'; cat build/r-packages.txt) | sort -u); do
  dir=$T/generated-sources/r/${p//.//}
  [ -f "$dir/R.java" ] && continue
  mkdir -p "$dir"
  printf 'package %s;\n\npublic final class R extends com.vallenix.android.uni.R {\n}\n' "$p" > "$dir/R.java"
done

# Robolectric loads the resources in its default mode from here.
cfg=$T/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.vallenix.android.uni
CFG
