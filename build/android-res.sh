#!/usr/bin/env bash
# Unpack AARs, run Debian aapt (v1) over app + library resources, write Robolectric's test_config.properties.
# Args: <basedir> <build dir (target)> <framework-res.apk> [app packages that also get an R, colon-separated]
set -euo pipefail
BASE=$1; T=$2; FW=$3; APP_PKGS=${4:-}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
OUT=$T/aar; GEN=$T/generated-sources/r
rm -rf "$OUT" "$GEN"; mkdir -p "$OUT" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # <aar> <classes dest>
  local aar=$1 dest=$2 n; n=$(basename "$aar" .aar)
  mkdir -p "$OUT/$n"
  unzip -q -o "$aar" -d "$OUT/$n" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*.jar' 2>/dev/null || true
  # aapt v1 does not know the aapt2 shorthand <id name="x"/> (savedstate>=1.1, activity>=1.6 ...): rewrite it
  if [ -d "$OUT/$n/res" ]; then
    grep -rlZ --include='*.xml' '<id name=' "$OUT/$n/res" | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    # core>=1.7 declares android:lStar (API 31) in a styleable; Debian's framework-res is API 29 -> rename to an app attr
    # with the same R.styleable field name (ColorStateListItem_android_lStar) so core's compiled code still links
    grep -rlZ --include='*.xml' 'android:lStar' "$OUT/$n/res" | xargs -0 -r sed -i -E 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' || true
  fi
  for j in "$OUT/$n/classes.jar" "$OUT/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$dest" -x 'META-INF/*'; fi
  done
  return 0
}

SRES=(); PKGS=(); [ -n "$APP_PKGS" ] && PKGS=("$APP_PKGS")
for aar in "$T"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  unpack "$aar" "$T/classes"
  n=$(basename "$aar" .aar)
  if [ -d "$OUT/$n/res" ] && [ -n "$(ls -A "$OUT/$n/res")" ]; then
    SRES+=(-S "$OUT/$n/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$OUT/$n/AndroidManifest.xml" | head -1)")
  fi
done
# test-only AARs (e.g. androidx.test:monitor): classes only, onto the test classpath
for aar in "$T"/aars/all/*.aar; do
  [ -e "$T/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$T/test-classes"
done

EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${SRES[@]}" "${ASSETS[@]}" \
  -I "$FW" \
  -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$T/app.ap_"
set +x
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
PROPS
[ -d "$BASE/src/main/assets" ] && echo "android_merged_assets=$BASE/src/main/assets" >> "$T/test-classes/com/android/tools/test_config.properties"
exit 0
