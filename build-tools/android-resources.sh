#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt: R.java for the app and each support
# package, plus the compiled resource APK that Robolectric reads. Called by exec-maven-plugin.
set -euo pipefail
: "${AAPT:=aapt}" "${OUT:?}" "${GEN_DIR:?}" "${MANIFEST:?}" "${RES_DIR:?}" "${FRAMEWORK_RES:?}"
: "${RESOURCE_APK:?}" "${CLASSES_DIR:?}" "${TEST_AAR_CLASSES:?}" "${ASSETS_DIR:=}"

extract() { # archive, destination
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

mkdir -p "$OUT/aar" "$GEN_DIR" "$CLASSES_DIR" "$TEST_AAR_CLASSES"
res_dirs=(); packages=()
for scope in main test; do
  [ -d "$OUT/aar-$scope" ] || continue
  if [ "$scope" = main ]; then classes="$CLASSES_DIR"; else classes="$TEST_AAR_CLASSES"; fi
  for aar in "$OUT/aar-$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$OUT/aar/$(basename "$aar" .aar)"
    extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$classes"
    done
    rm -rf "$classes/META-INF"
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

cmd=("$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES"
     -J "$GEN_DIR" -F "$RESOURCE_APK" -S "$RES_DIR" "${res_dirs[@]}")
[ -n "$ASSETS_DIR" ] && [ -d "$ASSETS_DIR" ] && cmd+=(-A "$ASSETS_DIR")
[ ${#packages[@]} -gt 0 ] && cmd+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
echo "${cmd[*]}" > "$OUT/aapt-command.txt"
"${cmd[@]}"
# The app keeps its own Manifest.java (the push permission constant) in src/.
rm -f "$GEN_DIR/com/example/xiaohe/gooddirector/Manifest.java"
