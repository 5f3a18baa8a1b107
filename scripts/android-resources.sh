#!/usr/bin/env bash
# Build step run by Maven (generate-sources), in place of the Android Gradle plugin:
# unpacks every AAR's classes into target/classes and links the app's and the libraries' resources
# with Debian's aapt into target/app.ap_ (the resource apk Robolectric loads) and their R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d" -x 'jni/*' 2>/dev/null || [ $? -eq 11 ] # 11: no jni/ to leave out
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    # aapt reads the API 29 framework and aapt1 syntax: drop newer attrs, spell aapt2-only forms out
    find "$d/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
      -e '/<item name="android:lStar">/d; /<attr name="android:lStar"/d; s/ android:lStar="[^"]*"//g' \
      -e 's/<id name="([^"]*)"( *)\/>/<item type="id" name="\1"\2\/>/g' \
      -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' \
      -e 's/"@id\//"@+id\//g'
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$t/app.ap_" -J "$t/generated-sources/r"
# the app's own R is the committed src/main/java/com/fentanor/android/R.java
rm -f "$t/generated-sources/r/com/fentanor/android/R.java"
# the classes data binding generates for the app: its mapper, through which TedImagePicker's layouts
# bind, and the BR ids of the library's bindable names (in the order of its own DataBinderMapperImpl)
mkdir -p "$t/generated-sources/r/androidx/databinding" "$t/generated-sources/r/gun0912/tedimagepicker"
i=0
{ echo 'package gun0912.tedimagepicker;'; echo 'public class BR {'
  for name in _all album background buttonBackground buttonDrawableOnly buttonGravity buttonText buttonTextColor \
      duration imageCountFormat isAlbumOpened isOpened isSelected items media mediaCountText selectType \
      selectedAlbum selectedNumber showButton showZoom text textColor uri; do
    echo "  public static final int $name = $((i++));"
  done
  echo '}'; } > "$t/generated-sources/r/gun0912/tedimagepicker/BR.java"
cat > "$t/generated-sources/r/androidx/databinding/DataBinderMapperImpl.java" <<'JAVA'
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new gun0912.tedimagepicker.DataBinderMapperImpl());
  }
}
JAVA
