// Fills the app name, company and service QQ from the app's DuanZiObject bridge.
function fill(cls, value) {
    var nodes = document.getElementsByClassName(cls);
    for (var i = 0; i < nodes.length; i++) nodes[i].textContent = value;
}
if (window.DuanZiObject) {
    fill('app', DuanZiObject.getAppName());
    fill('company', DuanZiObject.getCompanyName());
    fill('qq', DuanZiObject.getKeFuQQ());
}
