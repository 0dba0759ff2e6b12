# Run by Maven before compiling, as Maven puts no AAR on a class path: unpacks the classes of the
# AARs in target/aar into target/classes (the jar keeps app/** alone) and links their resources with
# aapt2 into target/res.apk for Robolectric, their R classes into target/test-classes. It links
# against android-all 14, whose resource table aapt2 reads and which has android:attr/lStar.
set -e
cd target
rm -rf flat r && mkdir -p flat test-classes
link=(aapt2 link -I android-all-14-robolectric-10818077.jar --manifest ../src/test/AndroidManifest.xml
  --auto-add-overlay -o res.apk --java r)
packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf $dir && unzip -qo $aar -d $dir
  [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d classes
  if [ -d $dir/res ]; then
    aapt2 compile --dir $dir/res -o flat/${dir#aar/}.zip
    link+=(-R flat/${dir#aar/}.zip)
  fi
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
"${link[@]}" --extra-packages ${packages#:}
javac -nowarn -d test-classes $(find r -name R.java)
