# Run by Maven (generate-sources) with the JDK's home: unpacks the AARs for javac, makes R and the
# resource package with Debian's aapt, and compiles the native engine stand-in with gcc.
set -e
mkdir -p target/classes target/r target/native
res= packages=
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf $dir && mkdir $dir && (cd $dir && jar xf ../$(basename $aar))
  [ ! -f $dir/classes.jar ] || (cd target/classes && jar xf ../../$dir/classes.jar)
  [ -d $dir/res ] || continue
  [ ! -f $dir/res/values/values.xml ] || sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' $dir/res/values/values.xml
  res="$res -S $dir/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/r -F target/app.ap_ --extra-packages ${packages#:}
gcc -shared -fPIC -I$1/include -I$1/include/linux -o target/native/libnative-lib.so stubs/native-lib/native-lib.c
